// Stands in for the call SDK's "__connectionFailed" message: the server's connectivity check failed.
package com.voximplant.sdk.internal.proto;

public class n_2 extends s0_2 {
    public n_2() {
        a = "__connectionFailed";
    }
}
