package ralvivel;

import android.content.Intent;
import android.view.View;

import javabean.BuyerOrderBean;

/**
 * Accept of the code-sent dialog: opens a mail portal in the shopping web view so email users can
 * read their code; does nothing in phone mode.
 */
class FindPasswordMailClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordMailClickListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Phone users read the code from the SMS, so there is nothing to open.
        if (!activity.usePhone) {
            Intent intent = new Intent(activity.getApplicationContext(), ShoppingActivity.class);
            // The web view takes its page from a BuyerOrderBean extra, so the portal address
            // travels as its order URL.
            BuyerOrderBean buyerOrder = new BuyerOrderBean();
            buyerOrder.setOrderUrl("http://www.hao123.com/mail");
            intent.putExtra("BuyerOrderBean", buyerOrder);
            activity.startActivity(intent);
        }
    }
}
