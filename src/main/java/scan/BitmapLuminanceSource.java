/*
 * Converts an Android bitmap, or an image file decoded into one, into a row-major array of 8-bit
 * luminance values for ZXing decoding. The constructor computes every value up front; getRow and
 * getMatrix only read the stored array.
 */
package scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

public final class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public BitmapLuminanceSource(String path) throws FileNotFoundException {
        // A file BitmapFactory can't decode makes loadBitmap throw FileNotFoundException.
        this(loadBitmap(path));
    }

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Pixels arrive as packed ARGB ints, one row per width entries; alpha is ignored below.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Gray pixels keep their value; others use (R + 2G + B) / 4
                if (r == g && g == b) {
                    luminances[offset + x] = (byte) r;
                } else {
                    // Example: r=100, g=50, b=0 gives (100+50+50+0)>>2 = 50. Values over 127 wrap
                    // to negative bytes and are read back as unsigned.
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A caller's buffer is reused when it can hold a whole row; otherwise a new one is made.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so writes by the caller change this source.
        return luminances;
    }

    private static Bitmap loadBitmap(String path) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            return bitmap;
        }
        throw new FileNotFoundException("Couldn't open " + path);
    }

}
