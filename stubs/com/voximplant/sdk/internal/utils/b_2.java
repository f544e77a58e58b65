// Stands in for the call SDK's task holder and SDK thread: q() is the shared instance, z() runs tasks on one background thread.
package com.voximplant.sdk.internal.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b_2 {
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sdk-thread");
        t.setDaemon(true);
        return t;
    });
    private static final b_2 SHARED = new b_2(null);

    public Object p;

    public b_2(Object p) {
        this.p = p;
    }

    public static b_2 q() {
        return SHARED;
    }

    public void z(Runnable task) {
        THREAD.execute(task);
    }
}
