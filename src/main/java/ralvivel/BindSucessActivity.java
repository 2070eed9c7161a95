/*
 * Shows the bind-success screen and, as soon as it is created, posts a login query built from the
 * intent's openId, the device MAC address and the signed SYS_KEY. BindSuccessLoginCallback handles
 * the reply. The go-shopping view and the toolbar's back arrow have their own listeners. The
 * hardware back key is swallowed while progressBar is visible.
 */
package ralvivel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import utils.HttpClient;
import utils.SignUtils;
import utils.StatusBarHelper;

public class BindSucessActivity extends AppCompatActivity {

	TextView goShoppingView;
	ProgressBarCircularIndeterminate progressBar;
	String openId;
	TextView bindTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_success);
		Toolbar toolbar=(Toolbar) findViewById(R.id.bind_sucess_toobar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new BindSuccessBackListener(this));
		StatusBarHelper.apply(this);
		goShoppingView=(TextView) findViewById(R.id.bind_go_shopping);
		progressBar=(ProgressBarCircularIndeterminate) findViewById(R.id.bind_success_progress);
		goShoppingView.setOnClickListener(new BindSuccessCloseListener(this));
		
		// A missing "openId" extra is passed on as null in the request map.
		openId=getIntent().getStringExtra("openId");
		queryLogin(openId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking: each onResume call has a matching onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void queryLogin(String openId) {
		Map<String, String> params = new HashMap<String, String>();
		String key=SignUtils.sign("112233");
		params.put("SYS_KEY", key);
		params.put("openid", openId);
		// The device MAC address from SignUtils is sent along with the openid.
		params.put("mac", SignUtils.getMacAddress(getApplicationContext()));
		postRequest("usersinfo/appqqlogin.do", params);
	}

	private void postRequest(String url, Map<String, String> params) {
		HttpClient client = HttpClient.getInstance();
		url = "http://server.example/app/" + url;
		Request request=client.buildRequest(url, params);
		client.enqueue(getApplicationContext(), request, new BindSuccessLoginCallback(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the progress bar is visible, the back key is consumed, so the screen cannot be
		// left mid-request.
		if (keyCode == KeyEvent.KEYCODE_BACK && progressBar.getVisibility() == View.VISIBLE) {
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
