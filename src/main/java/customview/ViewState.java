/*
 * Holds a start and end snapshot of a rectangle, a crop rectangle and a scale, together with a
 * scale type.
 */
package customview;

import android.graphics.RectF;
import android.widget.ImageView;

public class ViewState {
    RectF startRect = new RectF();
    RectF endRect = new RectF();
    RectF startCropRect = new RectF();
    RectF endCropRect = new RectF();
    float startScale;
    float endScale;
    ImageView.ScaleType scaleType;

    public ViewState(RectF startRect, RectF endRect, RectF startCropRect, RectF endCropRect, float startScale, float endScale, ImageView.ScaleType scaleType) {
        // RectF.set copies coordinates into this object's own rectangles, so later changes to the
        // caller's rectangles leave the snapshot unchanged.
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.startCropRect.set(startCropRect);
        this.endCropRect.set(endCropRect);
        this.startScale = startScale;
        this.scaleType = scaleType;
        this.endScale = endScale;
    }
}
