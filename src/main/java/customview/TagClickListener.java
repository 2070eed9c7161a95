/*
 * Reports a tag tap to the flow layout's child click listener with the text trimmed. The text
 * comes from the view fixed at construction, not from the click argument.
 */
package customview;

import android.view.View;
import android.widget.TextView;

class TagClickListener implements View.OnClickListener {
    final FlowLayout layout;
    final TextView view;

    TagClickListener(FlowLayout layout, TextView view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (layout.childClickListener != null) {
            layout.childClickListener.onChildClick(view.getText().toString().trim());
        }
    }
}
