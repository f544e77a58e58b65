package datasource;

import java.io.FilterInputStream;
import java.io.InputStream;

/** The bytes of one source, read as a stream. */
public class SourceInputStream extends FilterInputStream {
    public SourceInputStream(InputStream source) {
        super(source);
    }
}
