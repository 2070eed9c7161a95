package customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a screenshot over the page; the user drags a frame around the order number, and a popup
 * offers to read it ("识别") or to close ("关闭"). Reading splits the framed pixels into text
 * lines and each line into characters (runs of inked columns), and compares each character's ink
 * with the digits and letters that it draws itself in the default typeface at the line's digit
 * height. Characters that match nothing well (other scripts, punctuation) and wide gaps split the
 * line; the longest run of at least MIN_LENGTH matched characters is the order number.
 */
public class TailorView extends View {

    public interface OnTailorListener {
        void onParsed(boolean success, String orderNumber);

        void onClose();
    }

    /**
     * An order number needs at least this many matched characters in a row. Shorter runs give
     * null.
     */
    private static final int MIN_LENGTH = 6;
    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * A glyph must score above this against some template to count as matched. Below it, the glyph
     * splits the run.
     */
    private static final float MIN_SIMILARITY = 0.8f;

    private Bitmap bitmap;
    /**
     * Touches are taken until a number is read. After a success the frame stays as it is until
     * setIsRunning(true).
     */
    private boolean isRunning = true;
    private OnTailorListener listener;
    private final RectF selection = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    PopupWindow popup;

    public TailorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIsRunning(boolean running) {
        isRunning = running;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A new screenshot drops the old frame, since its coordinates belonged to the old picture.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        selection.setEmpty();
        invalidate();
    }

    public void setOnConfirmListener(OnTailorListener listener) {
        this.listener = listener;
    }

    public void dismissPopup() {
        if (popup != null) popup.dismiss();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // The screenshot is stretched to fill the view, which is why crop() scales the frame back
        // to bitmap pixels.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        if (selection.isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        // Four bands shade everything outside the frame: above, below, then left and right between
        // its top and bottom.
        canvas.drawRect(0, 0, getWidth(), selection.top, paint);
        canvas.drawRect(0, selection.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, selection.top, selection.left, selection.bottom, paint);
        canvas.drawRect(selection.right, selection.top, getWidth(), selection.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        canvas.drawRect(selection, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isRunning || bitmap == null) return false;
        // Clamped to the view, so the frame never reaches outside the picture.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        float y = Math.max(0, Math.min(getHeight(), event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dismissPopup();
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // The popup appears only for a drag wider and taller than the touch slop. A tap
                // just replaces the frame.
                if (Math.abs(x - downX) > slop && Math.abs(y - downY) > slop) showPopup();
            // The up event has no break, so it falls through here to set the final frame and
            // redraw.
            case MotionEvent.ACTION_MOVE:
                selection.set(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                invalidate();
                break;
        }
        return true;
    }

    private void showPopup() {
        LinearLayout content = new LinearLayout(getContext());
        content.setBackgroundColor(Color.WHITE);
        content.addView(popupButton("识别", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                String number = readOrderNumber(crop());
                // A read number freezes the frame. A failed read leaves the user free to draw
                // again.
                if (number != null) isRunning = false;
                if (listener != null) listener.onParsed(number != null, number);
            }
        }));
        content.addView(popupButton("关闭", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                if (listener != null) listener.onClose();
            }
        }));
        popup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        getLocationInWindow(location);
        // Shown at the frame's lower left corner, in window coordinates.
        popup.showAtLocation(this, Gravity.LEFT | Gravity.TOP, location[0] + (int) selection.left, location[1] + (int) selection.bottom);
    }

    private TextView popupButton(String text, OnClickListener l) {
        TextView button = new TextView(getContext());
        // The cast applies before the multiplication, so a 2 px stroke gives 12 px of padding.
        int pad = (int) paint.getStrokeWidth() * 6;
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setOnClickListener(l);
        return button;
    }

    /** The framed part of the screenshot, in the bitmap's own pixels. */
    private Bitmap crop() {
        // Scale from view to bitmap. A 1080 px bitmap shown 540 px wide gives sx 2.
        float sx = bitmap.getWidth() / (float) getWidth(), sy = bitmap.getHeight() / (float) getHeight();
        int l = (int) (selection.left * sx), t = (int) (selection.top * sy);
        // Width and height are clipped to the bitmap's edge and kept at least one pixel.
        int w = Math.max(1, Math.min(bitmap.getWidth() - l, (int) (selection.width() * sx)));
        int h = Math.max(1, Math.min(bitmap.getHeight() - t, (int) (selection.height() * sy)));
        return Bitmap.createBitmap(bitmap, l, t, w, h);
    }

    /** A character: its ink box and, for a drawn template, its own ink and baseline row. */
    private static final class Glyph {
        int left, top, right, bottom;
        float[] ink;
        int stride, baseline;
        char c;

        Glyph(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * How alike this glyph of the picture (between lineTop and lineBottom, standing on
         * baseline) and template t are: the normalised correlation of their ink, the template
         * laid on the glyph's left edge and baseline and moved by up to a pixel each way.
         */
        float similarity(float[] ink, int stride, int lineTop, int lineBottom, int baseline, Glyph t) {
            // Rows above and below the baseline, and the width, are the larger of both boxes plus
            // one, so neither ink is cut off.
            int above = Math.max(baseline - top, t.baseline - t.top) + 1;
            int below = Math.max(bottom - baseline, t.bottom - t.baseline) + 1;
            int width = Math.max(right - left, t.right - t.left) + 1;
            float best = 0;
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) {
                    float both = 0, mine = 0, its = 0;
                    for (int y = -above; y < below; y++)
                        for (int x = -1; x < width; x++) {
                            int gx = left + x, gy = baseline + y;
                            // Picture ink outside the glyph's own columns or outside the line
                            // counts as 0, so neighbours add nothing.
                            float a = gx >= left && gx < right && gy >= lineTop && gy < lineBottom ? ink[gy * stride + gx] : 0;
                            int tx = t.left + x + dx, ty = t.baseline + y + dy;
                            float b = tx >= 0 && tx < t.stride && ty >= 0 && ty < t.ink.length / t.stride ? t.ink[ty * t.stride + tx] : 0;
                            both += a * b;
                            mine += a * a;
                            its += b * b;
                        }
                    // 1 means the same ink pattern up to brightness. The best of the nine offsets
                    // is kept.
                    best = Math.max(best, both / (float) Math.sqrt(mine * its));
                }
            return best;
        }
    }

    /**
     * How much ink each pixel holds, 0 to 1: how far its brightness is from the background's
     * (the commonest brightness) against the largest such distance, so that dark-on-light and
     * light-on-dark both read. Null when the picture has no contrast.
     */
    private static float[] inkOf(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        int[] lum = new int[px.length];
        int[] histogram = new int[32];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Rec. 601 luma weights in integers, giving 0 to 255.
            lum[i] = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
            // 32 bins of 8 levels each. The fullest bin is taken as the background.
            histogram[lum[i] >> 3]++;
        }
        int mode = 0;
        for (int i = 1; i < 32; i++) if (histogram[i] > histogram[mode]) mode = i;
        // The bin's middle stands for the background: bin 31 gives 252. Black text then has
        // contrast 252, and a grey of 126 gets ink 0.5.
        int background = mode * 8 + 4, contrast = 0;
        for (int l : lum) contrast = Math.max(contrast, Math.abs(l - background));
        // Under 48 levels from the background nothing can be told apart, so there is nothing to
        // read.
        if (contrast < 48) return null;
        float[] ink = new float[lum.length];
        for (int i = 0; i < lum.length; i++) ink[i] = Math.min(1f, Math.abs(lum[i] - background) / (float) contrast);
        return ink;
    }

    /** Runs of columns holding ink (over half) between top and bottom, each trimmed to its ink. */
    private static List<Glyph> segment(float[] ink, int w, int top, int bottom) {
        List<Glyph> glyphs = new ArrayList<>();
        Glyph g = null;
        // x runs one past the last column so that a glyph touching the right edge is still closed
        // and added.
        for (int x = 0; x <= w; x++) {
            int first = -1, last = -1;
            for (int y = top; x < w && y < bottom; y++)
                if (ink[y * w + x] > 0.5f) {
                    if (first < 0) first = y;
                    last = y;
                }
            if (first >= 0 && g == null) {
                g = new Glyph(x, first, x + 1, last + 1);
            } else if (first >= 0) {
                g.right = x + 1;
                g.top = Math.min(g.top, first);
                g.bottom = Math.max(g.bottom, last + 1);
            } else if (g != null) {
                glyphs.add(g);
                g = null;
            }
        }
        return glyphs;
    }

    /** The mean of the largest group of values that lie within tolerance of one of them. */
    private static float mostCommon(int[] values, float tolerance) {
        // An empty array gives 0.
        float best = 0;
        int bestCount = 0;
        for (int v : values) {
            int count = 0, sum = 0;
            for (int u : values)
                if (Math.abs(u - v) <= tolerance) {
                    count++;
                    sum += u;
                }
            // Strictly greater, so on a tie the group found first is kept.
            if (count > bestCount) {
                best = sum / (float) count;
                bestCount = count;
            }
        }
        return best;
    }

    /**
     * The digits and letters drawn at the size whose 0 is refHeight pixels high, each with its
     * baseline moved to where the 0's ink ends, as the line's baseline is measured.
     */
    private static List<Glyph> templates(float refHeight) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(100);
        Glyph zero = render(p, '0');
        // Scale the size so the 0 reaches refHeight. A 72 px 0 at size 100 and a 12 px line give
        // size 16.7.
        p.setTextSize(100 * refHeight / (zero.bottom - zero.top));
        zero = render(p, '0');
        // small sizes round differently: step the size until the 0 is as high as the line's
        for (int i = 0; i < 8 && zero.bottom - zero.top != Math.round(refHeight); i++) {
            // Steps of 3%, at most 8, so this stops even when no size gives the height exactly.
            p.setTextSize(p.getTextSize() * (zero.bottom - zero.top < refHeight ? 1.03f : 0.97f));
            zero = render(p, '0');
        }
        List<Glyph> templates = new ArrayList<>();
        for (int i = 0; i < CHARS.length(); i++) {
            Glyph t = render(p, CHARS.charAt(i));
            t.baseline += zero.bottom - zero.baseline;
            templates.add(t);
        }
        return templates;
    }

    /** One character drawn black on white with a margin of 3 pixels. */
    private static Glyph render(Paint p, char c) {
        String s = String.valueOf(c);
        Rect bounds = new Rect();
        p.getTextBounds(s, 0, 1, bounds);
        // 3 pixels of white on each side, so the ink never touches the edge.
        int w = bounds.width() + 6, h = bounds.height() + 6;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        // The offsets put the ink's bounds 3 pixels in from the top left, making 3 - bounds.top
        // the baseline row.
        canvas.drawText(s, 3 - bounds.left, 3 - bounds.top, p);
        float[] ink = inkOf(b);
        List<Glyph> parts = segment(ink, w, 0, h);
        // Characters in several pieces (i, j) are merged into the first piece, which keeps its
        // left edge.
        Glyph g = parts.get(0);
        for (Glyph part : parts) {
            g.right = part.right;
            g.top = Math.min(g.top, part.top);
            g.bottom = Math.max(g.bottom, part.bottom);
        }
        g.ink = ink;
        g.stride = w;
        g.baseline = 3 - bounds.top;
        g.c = c;
        return g;
    }

    /** Reads the order number in the picture, or null when there is none. */
    static String readOrderNumber(Bitmap picture) {
        float[] ink = inkOf(picture);
        if (ink == null) return null;
        int w = picture.getWidth(), h = picture.getHeight();
        String best = "";
        int y = 0;
        while (y < h) {
            // one text line: the rows from the first inked row to the next row without ink
            int top = y;
            while (top < h && !rowHasInk(ink, w, top)) top++;
            int bottom = top;
            while (bottom < h && rowHasInk(ink, w, bottom)) bottom++;
            // y moves on before the checks below, so a skipped line never makes the loop repeat.
            y = bottom;
            if (top >= h) break;
            List<Glyph> glyphs = segment(ink, w, top, bottom);
            int[] heights = new int[glyphs.size()], bottoms = new int[glyphs.size()];
            for (int i = 0; i < heights.length; i++) {
                heights[i] = glyphs.get(i).bottom - glyphs.get(i).top;
                bottoms[i] = glyphs.get(i).bottom;
            }
            // Typical glyph height. Heights within 8% of the line's height (at least a pixel)
            // count together, so 25 rows allow 2 pixels.
            float refHeight = mostCommon(heights, Math.max(1, (bottom - top) * 0.08f));
            // The baseline is the commonest glyph bottom within a pixel, so a few descenders don't
            // move it.
            int baseline = Math.round(mostCommon(bottoms, 1));
            // Lines whose glyphs are under 6 pixels high are skipped.
            if (refHeight < 6) continue;
            // Templates are drawn again for each line, since lines can differ in height.
            List<Glyph> templates = templates(refHeight);
            StringBuilder run = new StringBuilder();
            Glyph previous = null;
            for (Glyph g : glyphs) {
                // Starting at the threshold means a glyph keeps c = 0 unless some template scores
                // above it.
                float bestScore = MIN_SIMILARITY;
                g.c = 0;
                for (Glyph t : templates) {
                    // a letter must beat a digit clearly (0/O, 1/l, 5/S)
                    float score = g.similarity(ink, w, top, bottom, baseline, t) - (Character.isDigit(t.c) ? 0 : 0.03f);
                    // Strictly greater, so on equal scores the earlier entry in CHARS wins, digits
                    // first.
                    if (score > bestScore) {
                        bestScore = score;
                        g.c = t.c;
                    }
                }
                // A gap wider than half the digit height splits the run. With 20 px digits, a gap
                // over 10 px splits it.
                boolean gap = previous != null && g.left - previous.right > refHeight / 2;
                if (g.c == 0 || gap) {
                    // On equal length the run found first, higher up, is kept.
                    if (run.length() > best.length()) best = run.toString();
                    run.setLength(0);
                }
                if (g.c != 0) run.append(g.c);
                previous = g;
            }
            // Closes the run still open at the end of the line.
            if (run.length() > best.length()) best = run.toString();
        }
        // Fewer than MIN_LENGTH characters, or none matched at all, reads as no number.
        return best.length() >= MIN_LENGTH ? best : null;
    }

    private static boolean rowHasInk(float[] ink, int w, int y) {
        // Same over-half threshold as segment(), so lines and glyphs agree on what is ink.
        for (int x = 0; x < w; x++) if (ink[y * w + x] > 0.5f) return true;
        return false;
    }
}
