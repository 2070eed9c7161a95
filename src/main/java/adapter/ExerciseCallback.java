/*
 * Handles the reply to a request made for ActiveListAdapter, showing and hiding the host
 * ExerciseActivity's progress around it. A positive integer in the reply's result field notifies
 * the adapter's data-changed listener and toasts success; zero, a negative value or unparseable
 * JSON toasts failure, and transport errors toast their message.
 */
package adapter;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import customview.RequestCallback;

import ralvivel.ExerciseActivity;

class ExerciseCallback extends RequestCallback {
    final ActiveListAdapter adapter;

    ExerciseCallback(ActiveListAdapter adapter) {
        super();
        this.adapter=adapter;
    }

    @Override
    public void onStart() {
        ((ExerciseActivity)adapter.context).showProgress();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(adapter.context,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        ((ExerciseActivity)adapter.context).hideProgress();
    }

    @Override
    public void onSuccess(String result) {
        Log.e("TAG","result="+result);
        try {
            JSONObject object=new JSONObject(result);
            // The result arrives as a string and is parsed to an int, so "3" counts as success and
            // "0" as failure.
            int resultCode=Integer.parseInt(object.getString("result"));
            if (resultCode>0){
                if (adapter.listener!=null){
                    adapter.listener.onDataChanged();
                }
                Toast.makeText(adapter.context,"操作成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(adapter.context,"操作失败",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(adapter.context,"操作失败",Toast.LENGTH_SHORT).show();
        }
    }
}
