// Stand-in for the call SDK's internal logger: writes each line to android.util.Log.
package com.voximplant.sdk.internal;

import android.util.Log;

public final class q_2 {
    private static final String TAG = "CallSdk";

    private q_2() {
    }

    /** Info. */
    public static void a(String message) {
        Log.i(TAG, message);
    }

    /** Error. */
    public static void b(String message) {
        Log.e(TAG, message);
    }

    /** Debug. */
    public static void c(String message) {
        Log.d(TAG, message);
    }

    /** Verbose. */
    public static void e(String message) {
        Log.v(TAG, message);
    }

    /** Warning. */
    public static void f(String message) {
        Log.w(TAG, message);
    }
}
