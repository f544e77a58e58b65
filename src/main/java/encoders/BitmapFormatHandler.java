package encoders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;

/** Decodes the image, scales it into the requested size (never up), rotates it and encodes it in one format. */
public class BitmapFormatHandler implements FormatHandler {
    /** Tags that tell where the source's pixels and thumbnail lie, and its size: wrong for the new image. */
    private static final Set<String> LAYOUT_TAGS = Set.of(ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH,
            ExifInterface.TAG_PIXEL_X_DIMENSION, ExifInterface.TAG_PIXEL_Y_DIMENSION, ExifInterface.TAG_STRIP_OFFSETS,
            ExifInterface.TAG_STRIP_BYTE_COUNTS, ExifInterface.TAG_ROWS_PER_STRIP, ExifInterface.TAG_JPEG_INTERCHANGE_FORMAT,
            ExifInterface.TAG_JPEG_INTERCHANGE_FORMAT_LENGTH, ExifInterface.TAG_THUMBNAIL_IMAGE_WIDTH,
            ExifInterface.TAG_THUMBNAIL_IMAGE_LENGTH);

    private final Bitmap.CompressFormat format;

    public BitmapFormatHandler(Bitmap.CompressFormat format) {
        this.format = format;
    }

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
        if (!keepExif) {
            encode(result, quality, out);
            return;
        }
        // android.media.ExifInterface saves attributes only to a file: encode into one in the cache directory.
        File file = File.createTempFile("compress", null, context.getCacheDir());
        try {
            try (FileOutputStream fileOut = new FileOutputStream(file)) {
                encode(result, quality, fileOut);
            }
            copyExif(new ExifInterface(new ByteArrayInputStream(bytes)), new ExifInterface(file.getPath()));
            Files.copy(file.toPath(), out);
        } finally {
            file.delete();
        }
    }

    private void encode(Bitmap bitmap, int quality, OutputStream out) throws IOException {
        if (!bitmap.compress(format, quality, out)) {
            throw new IOException("cannot encode image as " + format);
        }
    }

    /**
     * Copies every attribute the source has (each ExifInterface TAG_ name) but its layout, with the orientation set
     * to normal: the pixels are already turned.
     */
    private static void copyExif(ExifInterface source, ExifInterface target) throws Exception {
        for (Field field : ExifInterface.class.getFields()) {
            if (field.getName().startsWith("TAG_") && field.getType() == String.class) {
                String tag = (String) field.get(null);
                String value = source.getAttribute(tag);
                if (value != null && !LAYOUT_TAGS.contains(tag)) {
                    target.setAttribute(tag, value);
                }
            }
        }
        target.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        target.saveAttributes();
    }
}
