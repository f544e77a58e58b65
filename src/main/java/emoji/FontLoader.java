/*
 * Fetches one font from a font provider on a caller-chosen executor and hands either the Typeface
 * or the failure to a LoadCallback. load reads the executor under lock, then runs the fetch, the
 * result checks and the typeface build on that executor, so the calling thread never waits on the
 * provider.
 */
package emoji;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.FontRequest;
import android.provider.FontsContract;
import java.util.concurrent.Executor;

/** Fetches a font from its provider through FontsContract, on the executor set under lock. */
public class FontLoader {
    /**
     * Guards executor: it should be set under this lock, and before load is called, so load sees
     * the value.
     */
    public final Object lock = new Object();
    public Executor executor;
    private final Context context;
    private final FontRequest request;

    public FontLoader(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    public void load(LoadCallback callback) {
        Executor runOn;
        synchronized (lock) {
            runOn = executor;
        }
        // A bad status, an empty or non-OK font list and a null typeface are each thrown here, so
        // the catch turns them into onFailed.
        runOn.execute(() -> {
            try {
                FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
                if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
                    throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
                }
                FontsContract.FontInfo[] fonts = result.getFonts();
                if (fonts.length == 0 || fonts[0].getResultCode() != FontsContract.Columns.RESULT_CODE_OK) {
                    throw new RuntimeException("fetchFonts result is not OK.");
                }
                Typeface font = FontsContract.buildTypeface(context, null, fonts);
                if (font == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                callback.onLoaded(font);
            } catch (Throwable failure) {
                callback.onFailed(failure);
            }
        });
    }
}
