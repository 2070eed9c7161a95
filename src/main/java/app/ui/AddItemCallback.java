/*
 * Turns the server reply to an add-item request from an ActivityCheckDialog into a toast. On
 * success it also notifies the dialog's listener and closes the dialog. A network error shows its
 * message text as given.
 */
package app.ui;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import customview.RequestCallback;

class AddItemCallback  extends RequestCallback {
    final ActivityCheckDialog owner;

    AddItemCallback(ActivityCheckDialog acd)
    {
        super();
        owner = acd;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(owner.getContext(),errorMessage,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String resultDetail) {
        try {
            JSONObject object = new JSONObject(resultDetail);
            // getString throws JSONException when "result" is missing, which lands in the catch
            // and shows the failure toast. Any value other than "1" also counts as failure, and
            // the dialog stays open so the user can retry.
            String result = object.getString("result");
            if (result.equals("1"))
            {
                if (owner.listener != null){
                    // The listener hears of the save before the dialog is dismissed; a null
                    // listener is skipped.
                    owner.listener.onSaved();
                }
                Toast.makeText(owner.getContext(),"追加成功",Toast.LENGTH_SHORT).show();
                owner.dismiss();
            } else {
                Toast.makeText(owner.getContext(),"追加失败",Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Toast.makeText(owner.getContext(),"追加失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
    }
}
