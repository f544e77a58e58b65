/*
 * Wraps an ExifInterface read once from a stream and turns its orientation tag into a rotation in
 * degrees.
 */
package exif;

import android.media.ExifInterface;
import java.io.IOException;
import java.io.InputStream;

/** Reads an image's EXIF data. */
public class ExifReader {
    private final ExifInterface exif;

    public ExifReader(InputStream in) throws IOException {
        exif = new ExifInterface(in);
    }

    /** The clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270. */
    public int rotationDegrees() {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Normal orientation, a missing tag, and the flipped or transposed orientations all
            // give 0, so mirroring is never reported.
            default:
                return 0;
        }
    }
}
