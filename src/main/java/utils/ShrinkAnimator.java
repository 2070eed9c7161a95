/*
 * Runs a two-stage press animation on one view: start() scales it to 90% over 100 ms, then this
 * listener's end callback scales it back over 100 ms and passes the view id on.
 */
package utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The click animation: the view shrinks a little and grows back, then the listener gets the
 * view's id.
 */
public class ShrinkAnimator extends AnimatorListenerAdapter {
    private final View anchor;
    private final ShrinkEndListener listener;
    /**
     * This flag is never set back to false, so one instance serves a single press.
     */
    private boolean shrunk;

    public interface ShrinkEndListener {
        void onShrinkFinished(int viewId);
    }

    public ShrinkAnimator(View anchor, ShrinkEndListener listener) {
        this.anchor = anchor;
        this.listener = listener;
    }

    public void start() {
        anchor.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).setListener(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!shrunk) {
            shrunk = true;
            anchor.animate().scaleX(1f).scaleY(1f).setDuration(100).setListener(this);
        } else {
            // The listener is detached first, so a later animation of the view does not call back
            // here.
            anchor.animate().setListener(null);
            listener.onShrinkFinished(anchor.getId());
        }
    }
}
