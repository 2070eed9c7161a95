/*
 * A clickable TextView that acts as a drop-down. setItems wraps the items in a
 * SkipFirstListAdapter inside a ListView held by a focusable PopupWindow, and the view shows the
 * selected item's text. A tap either dismisses an open popup or posts a NiceSpinnerRunnable given
 * this view. showDropDown refreshes the adapter, sizes the popup to this view's width and anchors
 * it below, turning the arrow towards 180 degrees unless the arrow is hidden. Item clicks go to a
 * NiceSpinnerItemClickListener and dismissal to a NiceSpinnerDismissListener, both given this
 * view.
 */
package customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import adapter.SkipFirstListAdapter;
import adapter.SpinnerListAdapter;

/**
 * A TextView showing the selected item; a tap drops down the other items (the shown one is
 * skipped) and an arrow on the right turns up while the list is open.
 */
public class NiceSpinner extends TextView {
    boolean isArrowHidden;
    int selectedIndex;
    SpinnerListAdapter adapter;
    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemSelectedListener onItemSelectedListener;
    private final ListView listView;
    private final PopupWindow popupWindow;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    /**
     * Half the arrow's width: 5dp, converted to pixels.
     */
    private final float arrowSize;
    private float arrowAngle;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowSize = 5 * getResources().getDisplayMetrics().density;
        // Keeps at least four arrow sizes of right padding so the text stops short of the arrow
        // drawn near the right edge.
        setPadding(getPaddingLeft(), getPaddingTop(), Math.max(getPaddingRight(), (int) (arrowSize * 4)), getPaddingBottom());
        setClickable(true);
        // The arrow takes the text colour at construction; a later change of text colour does not
        // reach it.
        arrowPaint.setColor(getCurrentTextColor());
        // A downward triangle, 2*arrowSize wide and arrowSize tall, centred on the origin so it
        // can be rotated in place.
        arrowPath.moveTo(-arrowSize, -arrowSize / 2);
        arrowPath.lineTo(arrowSize, -arrowSize / 2);
        arrowPath.lineTo(0, arrowSize / 2);
        arrowPath.close();
        listView = new ListView(context);
        listView.setId(getId());
        listView.setOnItemClickListener(new NiceSpinnerItemClickListener(this));
        // The last argument makes the popup focusable, so it takes input focus while shown.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new NiceSpinnerDismissListener(this));
    }

    public <T> void setItems(List<T> items) {
        adapter = new SkipFirstListAdapter<>(getContext(), items);
        listView.setAdapter(adapter);
        // Shows the first item and hides it from the drop-down.
        setSelectedIndex(0);
    }

    /**
     * Must follow setItems, since the adapter is used directly.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.setSkipIndex(index);
        setText(adapter.getRawItem(index).toString());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (popupWindow.isShowing()) {
            dismissDropDown();
        } else if (adapter != null) {
            // Shows the list from a runnable posted to the UI thread, not inside the click itself.
            // Before setItems a tap opens nothing.
            post(new NiceSpinnerRunnable(this));
        }
        // Always reports the click as handled.
        return true;
    }

    void showDropDown() {
        if (!isArrowHidden) {
            animateArrow(true);
        }
        adapter.notifyDataSetChanged();
        popupWindow.setWidth(getWidth());
        popupWindow.showAsDropDown(this);
    }

    void dismissDropDown() {
        popupWindow.dismiss();
    }

    void animateArrow(boolean up) {
        // Starts from the current angle, so reversing midway turns back from where the arrow is.
        ValueAnimator animator = ValueAnimator.ofFloat(arrowAngle, up ? 180 : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arrowAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isArrowHidden) {
            canvas.save();
            // The arrow's centre sits two arrow sizes from the right edge, vertically centred. A
            // rotation of 0 points it down and 180 points it up.
            canvas.translate(getWidth() - arrowSize * 2, getHeight() / 2f);
            canvas.rotate(arrowAngle);
            canvas.drawPath(arrowPath, arrowPaint);
            canvas.restore();
        }
    }
}
