package encoders;

import android.content.Context;
import java.io.OutputStream;

/** Compresses image bytes into one output format. */
public interface FormatHandler {
    void compress(Context context, byte[] bytes, OutputStream out, int minWidth, int minHeight, int quality,
            int rotate, boolean keepExif, int inSampleSize) throws Exception;
}
