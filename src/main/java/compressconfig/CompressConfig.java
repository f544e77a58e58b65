package compressconfig;

/** Settings of image compression. */
public final class CompressConfig {
    /** Whether compression failures print their stack trace. */
    public static boolean showLog;

    private CompressConfig() {
    }
}
