/*
 * Builds a horizontal row in code. A prompt TextView takes the layout's android:text, and a
 * single-line, borderless EditText takes android:hint and fills the remaining width. Focus changes
 * of the edit box go to an InputBoxFocusListener given this view. After every text change, the
 * whole text goes to the input legal listener, if one is set.
 */
package customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.my.myapplication.R;

/**
 * A labelled edit box: the prompt on the left (android:text in the layout), the edit box on the
 * right (android:hint). Every change of the text is reported to the input legal listener, which
 * decides whether the input is acceptable.
 */
public class InputBoxView extends LinearLayout {

    public interface InputLegalListener {
        void onInputLegal(String input);
    }

    private final TextView promptView;
    private final EditText editText;
    private InputLegalListener inputLegalListener;

    public InputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.inputbox_normal_bound);
        // Index 0 reads android:text and index 1 reads android:hint, in the order of the attribute
        // ids given.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        promptView = new TextView(context);
        promptView.setText(a.getText(0));
        editText = new EditText(context);
        editText.setHint(a.getText(1));
        // Recycled once both values are read; the array must not be used after this.
        a.recycle();
        // Removes the EditText's own background so only the container's drawable shows.
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setOnFocusChangeListener(new InputBoxFocusListener(this));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, whatever its source, and passes the full current text
                // rather than the changed part.
                if (inputLegalListener != null) {
                    inputLegalListener.onInputLegal(s.toString());
                }
            }
        });
        addView(promptView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the edit box take whatever the prompt leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setEditInputType(int type) {
        editText.setInputType(type);
    }

    public void setOnInputLegalListener(InputLegalListener listener) {
        inputLegalListener = listener;
    }

    public void setPrompt(String prompt) {
        promptView.setText(prompt);
    }

    /**
     * Goes through the text watcher, so the listener also hears about text set here.
     */
    public void setEditText(String text) {
        editText.setText(text);
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }
}
