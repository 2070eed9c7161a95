// Stand-in for the MaterialDesign library's widgets.Dialog: a framework Dialog with a title, a
// message, an accept button and an optional cancel button. Its views are made when show() first
// creates it; each button dismisses the dialog, then calls its listener.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;

public class Dialog extends android.app.Dialog {

    private final String title;
    private final String message;
    private String cancelText;
    private TextView titleTextView;
    private ButtonFlat buttonAccept;
    private View.OnClickListener onAcceptButtonClickListener;
    private View.OnClickListener onCancelButtonClickListener;

    public Dialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    public void addCancelButton(String buttonCancelText) {
        cancelText = buttonCancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad / 3);
        titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextSize(20);
        content.addView(titleTextView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        content.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (cancelText != null) {
            buttons.addView(button(cancelText, false));
        }
        buttonAccept = button("Accept", true);
        buttons.addView(buttonAccept);
        content.addView(buttons);
        setContentView(content);
    }

    private ButtonFlat button(String text, final boolean accept) {
        ButtonFlat button = new ButtonFlat(getContext(), null);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once here. The library's Dialog first plays a hide
                // animation and is only really dismissed when it ends. So in this stub the
                // listener below always runs after the dialog is gone.
                dismiss();
                View.OnClickListener listener = accept ? onAcceptButtonClickListener : onCancelButtonClickListener;
                if (listener != null) listener.onClick(v);
            }
        });
        return button;
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAcceptButtonClickListener = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        onCancelButtonClickListener = listener;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ButtonFlat getButtonAccept() {
        return buttonAccept;
    }
}
