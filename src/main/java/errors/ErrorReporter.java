package errors;

import android.util.Log;

/** Reports a host-side error of a Dart callback: logs it and keeps it as the last report. */
public final class ErrorReporter {
    /** The last report, as "code: message". */
    public static volatile String lastReport;

    private ErrorReporter() {
    }

    public static void report(String code, String message, String details) {
        lastReport = code + ": " + message;
        Log.e("ErrorReporter", lastReport + " " + details);
    }
}
