/*
 * Lists bound categories from a parcelable list passed in the arguments and lets callers update or
 * append entries through the adapter. The confirm button plays a shrink animation whose end is
 * handled by ListConfirmCallback. Without arguments no adapter is made, and updateItem and
 * addCategory then do nothing.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.util.ArrayList;

import javabean.BindCategoryBean;

import adapter.BindCategoryAdapter;

import utils.ShrinkAnimator;

public class BindListFragment extends Fragment implements View.OnClickListener{
    private ListView categoryList;
    private TextView confirmButton;
    BindCategoryAdapter adapter;

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_list, container, false);
        categoryList = (ListView)view.findViewById(R.id.category_list);
        confirmButton = (TextView)view.findViewById(R.id.bind_taobao_confirm);
        confirmButton.setOnClickListener(this);
        if (getArguments() != null){
            // The list is read under the key "BindCategoryBean", which the caller must use when
            // building the bundle.
            ArrayList<BindCategoryBean> bindCategoryBeens = getArguments().getParcelableArrayList("BindCategoryBean");
            adapter = new BindCategoryAdapter(bindCategoryBeens,getContext());
            categoryList.setAdapter(adapter);
        }

        return view;
    }

    public void updateItem(BindCategoryBean bean , int posi){
        if (adapter != null){
            adapter.updateBinding(bean,posi);
        }
    }

    public void addCategory(BindCategoryBean bindCategoryBean){
        if (adapter != null){
            adapter.addBinding(bindCategoryBean);
        }
        // Once the list holds five or more entries the button text becomes the bind_sure string;
        // for example, the call that adds the fifth entry changes it, and nothing here switches it
        // back.
        if (adapter != null && adapter.getCount() >= 5){
            confirmButton.setText(getResources().getString(R.string.bind_sure));
        }
    }

    @Override
    public void onClick(View v) {
        onConfirmClick(v);
    }

    private void onConfirmClick(View view) {
        ShrinkAnimator animator = new ShrinkAnimator(view, new ListConfirmCallback(this));
        animator.start();
    }

}
