/*
 * Builds Android share intents for plain text or for a list of local files, then opens them
 * through the system chooser. Both public methods fill an ACTION_SEND or ACTION_SEND_MULTIPLE
 * intent and pass it to startChooser. For files, commonType reduces the given MIME types to one
 * type for the whole intent.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Opens the system share sheet for text or files. */
public class ShareHelper {
    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void share(String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        startChooser(intent);
    }

    public void shareFiles(List<String> paths, List<String> mimeTypes, String text, String subject) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent();
        // One file goes as a single EXTRA_STREAM Uri. Zero or several files take
        // ACTION_SEND_MULTIPLE with the whole list, so an empty paths list sends an empty list.
        if (uris.size() == 1) {
            intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(commonType(mimeTypes)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        startChooser(intent);
    }

    private void startChooser(Intent intent) {
        // NEW_TASK lets the chooser start from the stored context even when that context is not an
        // activity.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // The one type all files share, "base/*" when only the base type is shared, else "*/*".
    private static String commonType(List<String> mimeTypes) {
        if (mimeTypes == null || mimeTypes.isEmpty()) {
            return "*/*";
        }
        // The loop starts again at index 0, which equals common and changes nothing.
        String common = mimeTypes.get(0);
        for (String type : mimeTypes) {
            if (!type.equals(common)) {
                String base = type.split("/")[0];
                if (!common.startsWith(base + "/")) {
                    return "*/*";
                }
                common = base + "/*";
            }
        }
        return common;
    }
}
