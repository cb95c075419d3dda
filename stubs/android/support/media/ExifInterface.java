/*
 * Stand-in for the old support library's ExifInterface (com.android.support, not served), which
 * Picasso 2.71828 calls to read a file's orientation: hands the work on to androidx's
 * ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final androidx.exifinterface.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new androidx.exifinterface.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
