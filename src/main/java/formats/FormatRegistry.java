package formats;

import android.graphics.Bitmap;
import encoders.BitmapFormatHandler;
import encoders.FormatHandler;
import java.util.Map;

/** The format handlers by format code: 0 JPEG, 1 PNG, 3 WEBP; other codes are unsupported. */
public final class FormatRegistry {
    @SuppressWarnings("deprecation")
    public static final Map<Integer, FormatHandler> handlers = Map.of(
            0, new BitmapFormatHandler(Bitmap.CompressFormat.JPEG),
            1, new BitmapFormatHandler(Bitmap.CompressFormat.PNG),
            3, new BitmapFormatHandler(Bitmap.CompressFormat.WEBP));

    private FormatRegistry() {
    }
}
