/*
 * Shows one message passed as the "bean" parcelable extra: its title, read time and message body,
 * each placed in its own TextView, with a back listener on the toolbar. The header label is
 * overwritten with fixed text unless the title contains "返现", in which case the layout's own text
 * remains.
 */
package ralvivel;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.example.my.myapplication.R;

import javabean.MessageBean;

public class MsgDetailActivity extends android.support.v7.app.AppCompatActivity {

    private TextView detailText;
    private TextView contentText;
    private TextView titleText;
    private TextView timeText;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_detail_layout);
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.msg_detail_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new MsgDetailBackClickListener(this));
        detailText = (TextView) findViewById(R.id.msg_detail);
        titleText = (TextView) findViewById(R.id.msg_detail_title);
        timeText = (TextView) findViewById(R.id.msg_time);
        contentText = (TextView) findViewById(R.id.msg_content);
        // The extra must be present; the bean is read directly with no fallback.
        MessageBean bean = getIntent().getParcelableExtra("bean");
        if (!bean.getTitle().contains("返现")) {
            detailText.setText("消息");
        }
        timeText.setText(bean.getReadTime());
        contentText.setText(bean.getSmsMsg());
        titleText.setText(bean.getTitle());
    }

}
