package encoders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import java.io.IOException;
import java.io.OutputStream;

/** Decodes the image, scales it into the requested size (never up), rotates it and encodes it in one format. */
public class BitmapFormatHandler implements FormatHandler {
    private final Bitmap.CompressFormat format;

    public BitmapFormatHandler(Bitmap.CompressFormat format) {
        this.format = format;
    }

    // keepExif is ignored: android.media.ExifInterface writes attributes only to a file, not to a stream.
    @Override
    public void compress(Context context, byte[] bytes, OutputStream out, int minWidth, int minHeight, int quality,
            int rotate, boolean keepExif, int inSampleSize) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (source == null) {
            throw new IOException("cannot decode image");
        }
        float scale = Math.min(1f, Math.min((float) minWidth / source.getWidth(), (float) minHeight / source.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotate);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (!result.compress(format, quality, out)) {
            throw new IOException("cannot encode image as " + format);
        }
    }
}
