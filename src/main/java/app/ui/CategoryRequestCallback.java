/*
 * Receives the category list reply for BindTaobaoFragment and writes the result straight into its
 * fields. With ignoreReply false, onSuccess parses a JSON array, keeps the entries whose parentid
 * is "0", and only when some remain gives them to both spinners, makes the fragment their
 * selection listener and re-applies a pending bean through fillForm.
 */
package app.ui;

import android.util.Log;
import android.widget.Toast;

import com.example.my.myapplication.R;

import java.util.ArrayList;
import java.util.List;

import javabean.ClassifyBean;

import org.json.JSONArray;
import org.json.JSONException;

import customview.RequestCallback;

import utils.JsonUtils;

/**
 * Handles the category list reply. Failures are ignored and bad JSON shows the data-error toast,
 * leaving categories unchanged.
 */
class CategoryRequestCallback extends RequestCallback {
    final BindTaobaoFragment fragment;
    final boolean ignoreReply ;

    CategoryRequestCallback(BindTaobaoFragment fragment, boolean ignoreReply) {
        this.fragment = fragment;
        this.ignoreReply = ignoreReply;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String result) {
    }

    @Override
    public void onSuccess(String result) {
        Log.e("TAG", "result=" + result);

        try {
            if (!ignoreReply) {
                JSONArray resultArray = new JSONArray(result);
                List<ClassifyBean> classifyList = JsonUtils.parseList(resultArray, ClassifyBean.class);
                // An empty parsed list leaves the old categories untouched; a non-empty one
                // replaces them even if no entry has parentid "0", leaving an empty list, so a
                // later fillForm sees a non-null list and does not reload.
                if (classifyList.size() > 0) {
                    fragment.categories = new ArrayList<ClassifyBean>();
                    for(ClassifyBean bean:classifyList){
                        if (bean.getParentid().equals("0")){
                            fragment.categories.add(bean);
                        }
                    }
                    if (fragment.categories.size() > 0){
                        fragment.category1Spinner.setItems(fragment.categories);
                        fragment.category2Spinner.setItems(fragment.categories);
                        fragment.category1Spinner.setOnItemSelectedListener(fragment);
                        fragment.category2Spinner.setOnItemSelectedListener(fragment);
                        // fillForm needs categories set, which is why it runs only after the
                        // filtering above.
                        if (fragment.bindCategory != null) {
                            fragment.fillForm(fragment.bindCategory);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(fragment.getContext(), fragment.getResources().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFinish() {
    }
}
