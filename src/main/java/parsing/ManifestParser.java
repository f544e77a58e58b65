package parsing;

import android.net.Uri;
import datasource.SourceInputStream;
import java.io.IOException;

/** Parses the manifest read from uri. */
public interface ManifestParser {
    Object parse(Uri uri, SourceInputStream input) throws IOException;
}
