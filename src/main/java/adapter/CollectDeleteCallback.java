/*
 * Handles the server reply to a favourite-delete request: a true bool field removes the captured
 * bean and refreshes the list, then the reply's content field is toasted. A parse error or missing
 * field shows the generic data-wrong message instead, and transport errors toast their own
 * message.
 */
package adapter;

import android.util.Log;
import android.widget.Toast;

import com.example.my.myapplication.R;

import org.json.JSONObject;

import customview.RequestCallback;
import javabean.CollectListBean;

/**
 * On confirmation, removes the row that was at the index when the request was sent, wherever
 * earlier removals have moved it.
 */
class CollectDeleteCallback extends RequestCallback {
    final CollectListAdapter adapter;
    final int index;
    final CollectListBean item;

    CollectDeleteCallback(CollectListAdapter adapter, int i) {
        super();
        this.adapter=adapter;
        this.index=i;
        // The bean is captured here, when the request is built, so the index must be valid at that
        // moment.
        this.item=adapter.items.get(i);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String message) {
        Toast.makeText(adapter.context,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            Log.e("TAG","result="+result);
            JSONObject object=new JSONObject(result);
            boolean bool=object.getBoolean("bool");
            if (bool){
                // Removes by object rather than index, so a bean already gone leaves the list
                // unchanged.
                adapter.items.remove(item);
                adapter.notifyDataSetChanged();
            }

            String content=object.getString("content");
            Toast.makeText(adapter.context,content,Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(adapter.context,adapter.context.getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
    }

}
