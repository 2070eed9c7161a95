/*
 * Handles a tap in the spinner's drop-down. The tapped list position is converted to a raw adapter
 * index and stored as the selection. Both spinner listeners are notified with that raw index, and
 * then the shown text is updated and the drop-down closed.
 */
package customview;

import android.view.View;
import android.widget.AdapterView;

class NiceSpinnerItemClickListener implements AdapterView.OnItemClickListener {
    final NiceSpinner spinner;

    NiceSpinnerItemClickListener(NiceSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shift positions at or after the currently selected index
        if (position >= spinner.selectedIndex && position < spinner.adapter.getCount()) {
            // Example: with selectedIndex 2, taps at positions 2 and 3 become 3 and 4, while
            // position 1 stays 1. The shift applies only while position is below
            // adapter.getCount().
            position++;
        }

        spinner.selectedIndex = position;

        if (spinner.onItemClickListener != null) {
            spinner.onItemClickListener.onItemClick(parent, view, position, id);
        }

        if (spinner.onItemSelectedListener != null) {
            spinner.onItemSelectedListener.onItemSelected(parent, view, position, id);
        }
        // Passes the new raw index to setSkipIndex, so raw item lookups and listeners all see the
        // same index.
        spinner.adapter.setSkipIndex(position);
        spinner.setText(spinner.adapter.getRawItem(position).toString());
        spinner.dismissDropDown();
    }
}
