/*
 * Looks up a system emoji font provider and wraps it in an EmojiFontConfig whose FontLoader
 * requests that provider's emoji font; callers must handle a null result.
 */
package fonts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.FontRequest;
import emoji.EmojiFontConfig;
import emoji.FontLoader;

public final class FontConfigs {
    private FontConfigs() {
    }

    /** The emoji font from the first system app's emoji font provider, or null when the device has none. */
    public static EmojiFontConfig create(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(intent, 0)) {
            // Only providers from system apps count, and the first match wins; entries lacking
            // provider or application info are skipped.
            if (info.providerInfo != null && info.providerInfo.applicationInfo != null
                    && (info.providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                FontRequest request = new FontRequest(info.providerInfo.authority, info.providerInfo.packageName, "emojicompat-emoji-font");
                return new EmojiFontConfig(new FontLoader(context, request));
            }
        }
        return null;
    }
}
