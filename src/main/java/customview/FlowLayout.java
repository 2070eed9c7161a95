/*
 * Lays children out in rows from left to right, with an 8dp gap between children and between rows.
 * A new row starts when the next child would pass the right padding edge. onMeasure and onLayout
 * apply the same wrap rule, so the measured height matches the rows that get placed, and both skip
 * GONE children. addTag builds a rounded, outlined TextView whose click handler is a
 * TagClickListener given this layout and the tag view.
 */
package customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The search history tag cloud: children are laid out left to right and wrap to a new row when the
 * next one no longer fits. addTag adds a tag whose tap reports its text to the child click
 * listener.
 */
public class FlowLayout extends ViewGroup {

    public interface OnChildClickListener {
        void onChildClick(String tag);
    }

    /**
     * Null until setOnChildClickListener is called.
     */
    OnChildClickListener childClickListener;
    private final int spacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: dp(1) at density 1.5 is 1.5 + 0.5 = 2 pixels.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        childClickListener = listener;
    }

    public void addTag(String tag) {
        TextView view = new TextView(getContext());
        view.setText(tag);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(dp(12), dp(4), dp(12), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setStroke(dp(1), Color.LTGRAY);
        view.setBackground(background);
        view.setOnClickListener(new TagClickListener(this, view));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width means no limit, so every child stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test puts a child wider than the row on a row of its own, with no empty
            // row before it.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // x always includes a trailing gap, which width subtracts back. Example: children 100
            // and 80 wide with 16px spacing give x = 212 and width 196.
            x += w + spacing;
            width = Math.max(width, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here, because the loop adds a row's height only when it
        // wraps.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, offset by the left padding.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
