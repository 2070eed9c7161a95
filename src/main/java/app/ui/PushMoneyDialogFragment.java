/*
 * Shows a borderless dialog without a title for entering an amount to transfer out. Clicks on its
 * button go to PushMoneyClickListener, which reads moneyInput directly. The root view is built
 * once and reused each time the dialog's view is recreated.
 */
package app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ButtonFlat;

/**
 * 转出金额的弹出框
 */

public class PushMoneyDialogFragment extends DialogFragment {

    private View dialogView;
    private String label;
    private TextView pushMoneyText;
    /**
     * Package-visible because PushMoneyClickListener reads the typed amount from it.
     */
    TextInputLayout moneyInput;
    private ButtonFlat pushButton;
    /** The constructor a framework re-create uses; it cannot restore the label. */
    public PushMoneyDialogFragment() {
    }

    /** The label is only stored here. */
    public PushMoneyDialogFragment(String s) {
        // Not placed in the arguments bundle, so a fragment the framework re-creates has a null
        // label.
        this.label = s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature has to be requested before any content is added, so these calls come
        // first. The empty drawable replaces the default window background, leaving only the
        // layout's own background visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());

        // Views are looked up and the click listener attached only on the first call.
        if (dialogView == null) {
            dialogView = inflater.inflate(R.layout.push_money_dialog, container, false);
            pushMoneyText = (TextView) dialogView.findViewById(R.id.push_money);
            moneyInput = (TextInputLayout) dialogView.findViewById(R.id.push_edit);
            pushButton = (ButtonFlat) dialogView.findViewById(R.id.push_flat);
            pushButton.getTextView().setTextColor(getResources().getColor(R.color.barPrimary));
            pushButton.setOnClickListener(new PushMoneyClickListener(this));
        }
        // A reused root may still belong to its previous parent and must be detached before it is
        // returned again.
        ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeView(dialogView);
        }
        return dialogView;
    }
}
