/*
 * Image helpers. toRoundCorner draws a rounded-rectangle mask and then paints the source through
 * it with SRC_IN, so pixels inside the mask take the source's colour and the corners stay
 * transparent.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.IOException;

public class BitmapUtils {

    /** A copy of bitmap with its corners rounded to radius; half the side gives a circle. */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) throws IOException {
        if (bitmap == null) throw new IOException("no bitmap");
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps the source only where the mask is already drawn, so the mask has to be
        // drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
