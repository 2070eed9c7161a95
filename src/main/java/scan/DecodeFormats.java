/*
 * Groups of barcode formats, kept as shared constants for building the list of formats a scan
 * accepts; the private constructor blocks instances.
 */
package scan;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;

/**
 * 各类可识别的码制
 */
final class DecodeFormats {

    static final Collection<BarcodeFormat> productFormats = EnumSet.of(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14);
    /**
     * A List rather than an EnumSet; both serve as a Collection when added to a format list.
     */
    static final Collection<BarcodeFormat> oneDFormats = Arrays.asList(BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    static final Collection<BarcodeFormat> qrFormats = EnumSet.of(BarcodeFormat.QR_CODE);

    private DecodeFormats() {
    }
}
