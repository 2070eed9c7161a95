package customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import callback.PointListener;

/**
 * A ListView whose rows slide left to show a delete button. A row is a horizontal layout whose
 * last child (the button, of fixed width) lies past the right edge; a horizontal drag scrolls the
 * row by up to that width and it stays open or snaps shut at half way. While a row is open, a
 * touch elsewhere only closes it. A tap reports the row to the item click listener, a long press
 * reports its point (in this view's coordinates) to the long press listener.
 */
public class DelSlideListView extends ListView {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener itemClickListener;
    private PointListener longPressListener;
    private final int touchSlop;
    private ViewGroup openRow;
    private ViewGroup touchRow;
    private int touchPosition;
    private int downX, downY, downScroll;
    private boolean moved, sliding, longPressed, swallow;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (longPressListener != null) {
                longPressListener.onPoint(downX, downY);
            }
        }
    };

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLongPressListener(PointListener listener) {
        longPressListener = listener;
    }

    /**
     * The delete button's width; it is 0 until the row has been laid out.
     */
    private static int slideWidth(ViewGroup row) {
        return row.getChildAt(row.getChildCount() - 1).getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = sliding = longPressed = swallow = false;
                touchPosition = pointToPosition(x, y);
                // pointToPosition gives an adapter position, but getChildAt wants the index among
                // visible children.
                View row = touchPosition == INVALID_POSITION ? null : getChildAt(touchPosition - getFirstVisiblePosition());
                // Only a row with content plus a button can slide.
                touchRow = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? (ViewGroup) row : null;
                // A touch outside the open row's button area closes it. Returning without calling
                // super hides the whole gesture from the list, so the touch does nothing else.
                if (openRow != null && (openRow != touchRow || x < getWidth() - slideWidth(openRow))) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                    swallow = true;
                    return true;
                }
                // An open row keeps its offset, so dragging it starts from there.
                downScroll = touchRow == null ? 0 : touchRow.getScrollX();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallow) return true;
                int dx = x - downX, dy = y - downY;
                if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                    removeCallbacks(longPress);
                    // A horizontal move past the slop becomes a slide. One cancel tells the list
                    // to drop its pressed and scrolling state; this runs once per gesture because
                    // moved is now set.
                    if (touchRow != null && Math.abs(dx) > Math.abs(dy)) {
                        sliding = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (sliding) {
                    // Dragging left (dx < 0) opens the row. With a 200 px button, downScroll 0 and
                    // dx -150, it scrolls to 150; the result stays within 0..200.
                    touchRow.scrollTo(Math.max(0, Math.min(slideWidth(touchRow), downScroll - dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (swallow) return true;
                if (sliding) {
                    int width = slideWidth(touchRow);
                    // Snaps at half: with a 200 px button, 101 opens and 100 closes.
                    boolean open = touchRow.getScrollX() > width / 2;
                    touchRow.scrollTo(open ? width : 0, 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                // The up still reaches the list, so views inside the row, like the button, get
                // their click.
                boolean handled = super.dispatchTouchEvent(ev);
                if (openRow != null) {
                    // the tap went to the open row's delete button: the row closes behind it
                    openRow.scrollTo(0, 0);
                    openRow = null;
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !moved && !longPressed
                        && touchPosition != INVALID_POSITION && itemClickListener != null) {
                    // Reached only by an up that neither moved nor long pressed; a cancel never
                    // counts as a tap.
                    itemClickListener.onItemClick(touchPosition);
                }
                return handled;
        }
        return super.dispatchTouchEvent(ev);
    }
}
