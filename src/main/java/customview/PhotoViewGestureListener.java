/*
 * Turns single-finger gestures into changes to the photo view's shared state: animMatrix,
 * translateX/Y, scale, rotateDegree and the touch flags. onDown resets the per-gesture flags and
 * cancels a pending click, so every touch starts fresh. onScroll moves the image directly and
 * applies the matrix, while onFling and onDoubleTap configure the translator and start an
 * animation. Scrolling is clamped to the widget on axes where the image can scroll, and otherwise
 * slowed by resistance toward edgeRect.
 */
package customview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PhotoViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoView photoView;

    PhotoViewGestureListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // These flags carry state between callbacks of one gesture. Clearing them here keeps one
        // gesture's over-scroll, multi-touch or rotation from leaking into the next.
        photoView.hasOverTranslate = false;
        photoView.hasMultiTouch = false;
        photoView.isRotating = false;
        // Removes a click posted by an earlier single tap. This is how the second tap of a double
        // tap suppresses the click.
        photoView.removeCallbacks(photoView.clickRunnable);
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A fling is handled only for a single-finger gesture, only when at least one axis allows
        // over-scroll, and only when no translator animation is already running.
        if (!photoView.hasMultiTouch && (photoView.allowOverScrollX || photoView.allowOverScrollY) && !photoView.translator.isRunning) {
            float deltaX = 0, deltaY = 0;
            // Only fling along an axis where the image exceeds the widget on both sides
            if (!(Math.round(photoView.imgRect.left) >= photoView.widgetRect.left)
                    && !(Math.round(photoView.imgRect.right) <= photoView.widgetRect.right)) {
                // Velocity is kept only for an axis where the image overhangs the widget on both
                // sides. Otherwise that axis gets zero fling.
                deltaX = velocityX;
            }
            if (!(Math.round(photoView.imgRect.top) >= photoView.widgetRect.top)
                    && !(Math.round(photoView.imgRect.bottom) <= photoView.widgetRect.bottom)) {
                deltaY = velocityY;
            }
            // Snap the current angle to the nearest multiple of 90 degrees.
            if (photoView.isRotating || photoView.rotateDegree % 90 != 0) {
                float startAngle;
                float endAngle;
                startAngle = photoView.rotateDegree;
                // Truncation moves toward zero and the remainder decides rounding. For example,
                // 130 gives 90 with remainder 40, so it stays 90; 140 gives 180; and -140 gives
                // -90 with remainder -50, so it becomes -180.
                endAngle = (int) (photoView.rotateDegree / 90) * 90;
                float rem = photoView.rotateDegree % 90;
                if (rem > 45) {
                    endAngle += 90;
                } else if (rem < -45) {
                    endAngle -= 90;
                }
                photoView.translator.withRotate((int) startAngle, (int) endAngle);
                // rotateDegree is set to the target at once, while the translator animates from
                // the old angle.
                photoView.rotateDegree = endAngle;
            }
            // The snap, the bounds correction on imgRect and the fling velocity are all queued on
            // the translator before onUp and start are called.
            photoView.keepInBounds(photoView.imgRect);
            photoView.translator.withFling(deltaX, deltaY);
            photoView.onUp(e2);
            photoView.translator.start();

            // SimpleOnGestureListener's default returns false, so a fling is reported as
            // unconsumed in both branches.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (photoView.translator.isRunning)
            // Cancel fling if the user begins scrolling
            photoView.translator.stop();

        // Scroll in the X direction
        if (photoView.canScrollX(distanceX)) {
            if (distanceX < 0
                    && (photoView.imgRect.left - distanceX) > photoView.widgetRect.left) {
                // Clamps the step so that the left edge lands exactly at x = 0 instead of moving
                // past it.
                distanceX = photoView.imgRect.left;
            }
            if (distanceX > 0
                    && (photoView.imgRect.right - distanceX) < photoView.widgetRect.right) {
                // Clamps the step so that the image's right edge stops on the widget's right edge.
                distanceX = photoView.imgRect.right - photoView.widgetRect.right;
            }

            photoView.animMatrix.postTranslate(-distanceX, 0);
            // translateX mirrors the matrix shift in whole pixels. The int cast drops fractions on
            // every step.
            photoView.translateX = (int) (photoView.translateX - distanceX);
        } else if (photoView.allowOverScrollX || photoView.hasMultiTouch || photoView.hasOverTranslate) {
            // This section adds tension to the edge of the photoView
            photoView.prepareOverScroll();

            // With several fingers down the full distance passes through unresisted.
            if (!photoView.hasMultiTouch) {
                float left = photoView.imgRect.left - photoView.edgeRect.left;
                float right = photoView.imgRect.right - photoView.edgeRect.right;
                // Resistance applies only when this step would carry the left edge past
                // edgeRect.left. The value left is the current overhang, measured from that edge.
                if (distanceX < 0 && (photoView.imgRect.left - distanceX) > photoView.edgeRect.left) {
                    distanceX = photoView.resistanceX(left, distanceX);
                }
                if (distanceX > 0 && (photoView.imgRect.right - distanceX) < photoView.edgeRect.right) {
                    distanceX = photoView.resistanceX(right, distanceX);
                }
            }

            photoView.translateX = (int) (photoView.translateX - distanceX);
            photoView.animMatrix.postTranslate(-distanceX, 0);

            // Once set, later scrolls keep taking this branch even when allowOverScrollX is false,
            // until the next onDown clears the flag.
            photoView.hasOverTranslate = true;
        }

        // Scroll in the Y Direction
        if (photoView.canScrollY(distanceY)) {
            if (distanceY < 0
                    && (photoView.imgRect.top - distanceY) > photoView.widgetRect.top) {
                // As on the x axis, the top edge is clamped to y = 0 when the step would push it
                // further down.
                distanceY = photoView.imgRect.top;
            }
            if (distanceY > 0
                    && (photoView.imgRect.bottom - distanceY) < photoView.widgetRect.bottom) {
                // Stops the bottom edge on the widget's bottom edge.
                distanceY = photoView.imgRect.bottom - photoView.widgetRect.bottom;
            }

            photoView.animMatrix.postTranslate(0, -distanceY);
            photoView.translateY = (int) (photoView.translateY - distanceY);
        } else if (photoView.allowOverScrollY || photoView.hasOverTranslate || photoView.hasMultiTouch) {
            photoView.prepareOverScroll();

            if (!photoView.hasMultiTouch) {
                float top = photoView.imgRect.top - photoView.edgeRect.top;
                float bottom = photoView.imgRect.bottom - photoView.edgeRect.bottom;
                if (distanceY < 0 && (photoView.imgRect.top - distanceY) > photoView.edgeRect.top) {
                    // The value top is the current overhang past edgeRect.top, passed to
                    // resistanceY to shrink the step.
                    distanceY = photoView.resistanceY(top, distanceY);
                }

                if (distanceY > 0 && (photoView.imgRect.bottom - distanceY) < photoView.edgeRect.bottom) {
                    distanceY = photoView.resistanceY(bottom, distanceY);
                }
            }
            photoView.animMatrix.postTranslate(0, -distanceY);
            photoView.translateY = (int) (photoView.translateY - distanceY);

            photoView.hasOverTranslate = true;
        }

        // Both axes are accumulated into animMatrix first and applied once, so a diagonal scroll
        // produces a single update.
        photoView.applyMatrix();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The click fires 250 ms after the tap unless a new touch-down reaches onDown first and
        // removes it.
        photoView.postDelayed(photoView.clickRunnable, 250L);
        return false;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Cancel fling when double tapped
        photoView.translator.stop();

        // Cache the original center point
        float centerX = photoView.imgRect.left + photoView.imgRect.width() / 2;
        float centerY = photoView.imgRect.top + photoView.imgRect.height() / 2;
        // Both centres start at the current image centre. The zoom centre is moved to the tap
        // point only when zooming in.
        photoView.scaleCenter.set(centerX, centerY);
        photoView.rotateCenter.set(centerX, centerY);

        // Reset translates
        photoView.translateX = 0;
        // Zeroing the translations makes the predicted position below ignore earlier panning.
        photoView.translateY = 0;

        // Get target scale
        float beforeScale = photoView.scale;
        float afterScale;

        // isZoomedIn toggles between scale 1 and MAX_SCALE. Zooming in centres on the tap point;
        // zooming out centres on the image centre.
        if (photoView.isZoomedIn) {
            afterScale = 1.0f;
        } else {
            afterScale = PhotoView.MAX_SCALE;

            // Record where the user double tapped
            photoView.scaleCenter.set(e.getX(), e.getY());
        }

        // Set up animation
        photoView.tmpMatrix.reset();

        // Rebuilds the image placement from baseRect. The steps are: move it to the origin, move
        // it to the rotation centre less half its base size, rotate by rotateDegree, scale about
        // scaleCenter, then add the zeroed translation.
        photoView.tmpMatrix.postTranslate(-photoView.baseRect.left, -photoView.baseRect.top);
        photoView.tmpMatrix.postTranslate(photoView.rotateCenter.x, photoView.rotateCenter.y);
        photoView.tmpMatrix.postTranslate(-photoView.halfBaseWidth, -photoView.halfBaseHeight);
        photoView.tmpMatrix.postRotate(photoView.rotateDegree, photoView.rotateCenter.x,
                photoView.rotateCenter.y);
        photoView.tmpMatrix.postScale(afterScale, afterScale,
                photoView.scaleCenter.x, photoView.scaleCenter.y);
        photoView.tmpMatrix.postTranslate(photoView.translateX, photoView.translateY);

        // tmpRect is the predicted rectangle after the zoom, and keepInBounds checks that
        // prediction rather than the live imgRect.
        photoView.tmpMatrix.mapRect(photoView.tmpRect, photoView.baseRect);

        // Make sure the new scale location is in bounds
        photoView.keepInBounds(photoView.tmpRect);

        // Trigger everything

        photoView.isZoomedIn = !photoView.isZoomedIn;

        // Animates from the current scale to the target. For example, at 1.0 with isZoomedIn
        // false, it animates to MAX_SCALE and the flag becomes true.
        photoView.translator.withScale(beforeScale, afterScale);
        photoView.translator.start();
        return false;
    }
}
