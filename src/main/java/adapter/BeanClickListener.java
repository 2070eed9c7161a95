/*
 * Click handler for one list row that opens a detail screen for the row's bean. The adapter's
 * message mode picks the screen, and for complaints the adapter's isGet and isSeller flags are
 * passed along.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import javabean.ComplainListBean;
import javabean.MessageBean;

import ralvivel.ComplaintDetailActivity;
import ralvivel.MsgDetailActivity;

class BeanClickListener implements View.OnClickListener {

    final Object bean;
    final MessageListAdapter adapter;

    BeanClickListener(MessageListAdapter adapter, Object bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The bean cast must match the mode. Complaint rows are started for a result with request
        // code 0, so in that mode the adapter's context must be an Activity or the cast throws.
        if (adapter.isMessageMode) {
            intent = new Intent(adapter.context, MsgDetailActivity.class);
            intent.putExtra("bean", (MessageBean)bean);
            adapter.context.startActivity(intent);

        } else {
            intent = new Intent(adapter.context, ComplaintDetailActivity.class);
            intent.putExtra("bean", (ComplainListBean)bean);
            intent.putExtra("isGet",adapter.isGet);
            intent.putExtra("isSeller",adapter.isSeller);
            ((Activity)adapter.context).startActivityForResult(intent, 0);
        }
    }
}
