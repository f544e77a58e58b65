// Stands in for the call SDK's connection client: f() reports a failed connect to the client's failure listener.
package com.voximplant.sdk.internal;

import java.util.function.Consumer;

public class d_2 {
    private final Consumer<String> failureListener;

    public d_2(Consumer<String> failureListener) {
        this.failureListener = failureListener;
    }

    public void f(String reason) {
        q_2.b("Connection: " + reason);
        failureListener.accept(reason);
    }
}
