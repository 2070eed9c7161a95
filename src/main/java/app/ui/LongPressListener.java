/*
 * Handles a long press at a point on the collection list by recording which row lies under it. It
 * then shows a small popup at that point, whose delete text gets a PopupDeleteClickListener
 * holding the popup.
 */
package app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import callback.PointListener;

import com.example.my.myapplication.R;

class LongPressListener implements PointListener {
    final CollectRequestCallback callback;

    LongPressListener(CollectRequestCallback collectRequestCallback) {
        callback = collectRequestCallback;
    }

    @Override
    public void onPoint(float x, float y) {
        // Coordinates are truncated to ints. The position is stored on the fragment rather than
        // locally, so it stays readable after this method returns.
        callback.fragment.pressedPosition = callback.fragment.listView.pointToPosition((int) x, (int) y);
        // A point not on any row shows no popup.
        if (callback.fragment.pressedPosition != AdapterView.INVALID_POSITION) {
            View contentView = LayoutInflater.from(callback.fragment.getContext()).inflate(R.layout.collect_delect_layout, null);
            PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView textView = (TextView) contentView.findViewById(R.id.collect_pop_delect);
            textView.setOnClickListener(new PopupDeleteClickListener(this, popupWindow));
            popupWindow.setFocusable(true);
            // A non-null background lets the focusable popup close on an outside touch on older
            // Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(callback.fragment.listView, Gravity.NO_GRAVITY, (int) x, (int) y);
        }
    }
}
