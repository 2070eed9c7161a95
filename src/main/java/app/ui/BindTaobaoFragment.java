/*
 * Form for binding an account with a name, three order numbers and two category choices.
 * onCreateView fills the name from an argument bean if one is given, attaches one BindFieldWatcher
 * per text field and starts loadCategories, whose reply (CategoryRequestCallback) stores
 * categories, fills both spinners and applies any pending bindCategory through fillForm. Each
 * watcher updates its field's flag and re-decides the submit button, which needs every flag plus a
 * non-empty categories list. Spinner choices are written into bindCategory, which is created on
 * demand and dropped in onStop.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import customview.NiceSpinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javabean.BindCategoryBean;
import javabean.ClassifyBean;

import utils.HttpClient;
import utils.ShrinkAnimator;
import utils.SignUtils;

public class BindTaobaoFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    private EditText nameEdit;
    private EditText orderEdit1;
    private EditText orderEdit2;
    private EditText orderEdit3;
    NiceSpinner category1Spinner;
    NiceSpinner category2Spinner;
    private TextView submitButton;
    /**
     * Bean the form edits; set from arguments or fillForm, created lazily by onItemSelected,
     * cleared in onStop.
     */
    BindCategoryBean bindCategory;
    private boolean nameFilled = false;
    private boolean orderNo1Valid = false;
    private boolean orderNo2Valid = false;
    private boolean orderNo3Valid = false;
    /**
     * Top-level categories from the last reply; null until one arrives, and shared by both
     * spinners so a position indexes the same entry in either.
     */
    List<ClassifyBean> categories;

    @Override //我们可以在这里 初始化视图
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taobao_bind, container, false);
        nameEdit = (EditText) view.findViewById(R.id.bind_taobao_name);
        orderEdit1 = (EditText) view.findViewById(R.id.orderno_edit1);
        orderEdit2 = (EditText) view.findViewById(R.id.orderno_edit2);
        orderEdit3 = (EditText) view.findViewById(R.id.orderno_edit3);
        category1Spinner = (NiceSpinner) view.findViewById(R.id.bind_choice_type1);
        category2Spinner = (NiceSpinner) view.findViewById(R.id.bind_choice_type2);

        submitButton = (TextView) view.findViewById(R.id.bind_taobao_confirm);
        Bundle bundle = getArguments();
        if (bundle != null){
            // Whenever arguments are passed they must carry a bean under "BindCategoryBean",
            // because its account is read on the next line.
            bindCategory = (BindCategoryBean) bundle.getParcelable("BindCategoryBean");
            nameEdit.setText(bindCategory.getAccount());
        }
        // Watcher indexes 1 to 4 select the name field and the first, second and third order field
        // in afterTextChanged.
        nameEdit.addTextChangedListener(new BindFieldWatcher(1));
        orderEdit1.addTextChangedListener(new BindFieldWatcher(2));
        orderEdit2.addTextChangedListener(new BindFieldWatcher(3));
        orderEdit3.addTextChangedListener(new BindFieldWatcher(4));
        submitButton.setOnClickListener(this);
        submitButton.setClickable(false);
        loadCategories();
        return view;
    }

    @Override
    public void onClick(View view) {
      onSubmitClick(view);
    }

    /**
     * Loads a bean into the form: sets the name at once and selects, in each spinner, the first
     * category whose name equals the bean's value; with no match that spinner keeps its current
     * selection.
     */
    public void fillForm(BindCategoryBean bindCategoryBean){
        bindCategory = bindCategoryBean;
        nameEdit.setText(bindCategory.getAccount());
        // size() is never negative, so only the null check matters. Categories are matched by
        // their names against the bean's category values.
        if ( categories != null && categories.size() >= 0){
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getClassname().equals(bindCategoryBean.getCategory1())){
                    category1Spinner.setSelectedIndex(i);
                    break;
                }
            }
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getClassname().equals(bindCategoryBean.getCategory2())){
                    category2Spinner.setSelectedIndex(i);
                    break;
                }
            }
        }else{
            // With no categories yet, fillForm starts a load; its reply sets the spinners from the
            // bean.
            loadCategories();
        }
    }

    /**
     * Submission waits for the shrink animation to end, after which SubmitToastCallback runs.
     */
    private void onSubmitClick(View view) {
        ShrinkAnimator animator = new ShrinkAnimator(view, new SubmitToastCallback(this));
        animator.start();
    }

    //获取类目
    private void loadCategories() {
        String key = "YOUR_SYS_KEY";
        Map<String, String> params = new HashMap<>();
        String sign = SignUtils.sign(key);
        params.put("SYS_KEY", sign);
        // Asks for parentid 0; the reply handler likewise keeps only entries whose parentid is
        // "0".
        params.put("parentid", "0");
        // false means the reply is parsed; true would make CategoryRequestCallback skip it.
        postRequest("vblclass/list.do", params,false);
    }

    /**
     * Appends path to the fixed base address, builds the request from the parameter map and
     * enqueues it through the HttpClient instance, with the reply handled against this fragment.
     */
    private void postRequest(String path, Map<String, String> data,boolean ignoreReply) {
        HttpClient httpClient = HttpClient.getInstance();
        Request request = httpClient.buildRequest("http://api.example/app/" + path, data);
        httpClient.enqueue(getContext(), request, new CategoryRequestCallback(this,ignoreReply));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection made before any bean exists is still recorded, in a new one.
        if (bindCategory ==null){
            bindCategory = new BindCategoryBean();
        }
        // The spinner's list carries the spinner's view id, which tells which spinner fired; the
        // chosen row is read before the spinner shows it.
        if (R.id.bind_choice_type1 == parent.getId()){
            // position indexes categories directly, which holds because both spinners were given
            // this same list.
            bindCategory.setCategory1(categories.get(position).getClassname());
        }else{
            bindCategory.setCategory2(categories.get(position).getClassname());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * True when the whole string is one or more word characters (letters, digits, underscore); for
     * example "A1_b" passes, while "12-34" and an empty string fail.
     */
    private boolean isAlphanumeric(String str){
        Pattern pattern = Pattern.compile("^(\\w)+$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the bean means a later selection starts a fresh one instead of editing the old
        // one.
        bindCategory = null;
    }

    /**
     * One watcher per field, tagged by fieldIndex; only afterTextChanged does any work.
     */
    class BindFieldWatcher implements TextWatcher {
        int fieldIndex;

        public BindFieldWatcher(int fieldIndex) {
            this.fieldIndex = fieldIndex;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the edited field's flag is recomputed and the others keep their last values;
            // the button is re-decided only on text edits, so categories arriving later do not
            // change it until the next edit.
            switch (fieldIndex) {
                case 1:
                    // Fields are read trimmed, so whitespace-only text counts as empty.
                    nameFilled = !TextUtils.isEmpty(nameEdit.getText().toString().trim());
                    break;
                case 2:
                    String content1 = orderEdit1.getText().toString().trim();
                    orderNo1Valid = !TextUtils.isEmpty(content1) && isAlphanumeric(content1);
                    break;
                case 3:
                    String content2 = orderEdit2.getText().toString().trim();
                    orderNo2Valid = !TextUtils.isEmpty(content2) && isAlphanumeric(content2);
                    break;
                case 4:
                    String content3 = orderEdit3.getText().toString().trim();
                    orderNo3Valid = !TextUtils.isEmpty(content3) && isAlphanumeric(content3);
                    break;
            }
            // Enabled while every field passes; a field cleared or made invalid disables it again.
            if (nameFilled && orderNo1Valid && orderNo2Valid && orderNo3Valid && categories != null && categories.size() > 0){
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.click_can_bg);
            } else {
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.click_not_bg);
            }
        }
    }

}
