/*
 * Converts an Android bitmap, or an image file decoded into one, into an array of 8-bit luminance
 * values that ZXing reads through LuminanceSource. The constructor computes every value once.
 * getRow and getMatrix only read that array afterwards.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

public final class BitmapLuminanceSource extends LuminanceSource {

    /**
     * One byte per pixel in row-major order, so pixel (x, y) sits at y * width + x. Values above
     * 127 read back negative as Java bytes.
     */
    private final byte[] luminances;

    public BitmapLuminanceSource(String filePath) throws FileNotFoundException {
        this(decodeFile(filePath));
    }

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Stride equals width, so the ARGB array has the same layout as luminances. The alpha byte
        // is ignored below.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Worked example: r=200, g=100, b=0 gives (200+100+100+0)>>2 = 100. The shift
                // divides by four, so a maximum sum of 1020 still fits in 0..255.
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    luminances[offset + x] = (byte) r;
                } else {
                    // Weighted average with green counted twice
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException(
                    "Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A null or too-short buffer is replaced, so callers must use the returned array. A longer
        // buffer is reused, and only its first width bytes are overwritten.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so writing into it changes what later getRow calls
        // return.
        return luminances;
    }

    private static Bitmap decodeFile(String path) throws FileNotFoundException {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        // That null is turned into a checked exception here.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new FileNotFoundException("Couldn't open " + path);
        }

        return bitmap;
    }
}
