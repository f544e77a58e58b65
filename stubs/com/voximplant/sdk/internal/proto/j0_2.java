// Stands in for the call SDK's handshake frame ("lastRx"): the last seq its sender has received.
package com.voximplant.sdk.internal.proto;

public class j0_2 extends u0_2 {
    public int seq;

    public j0_2() {
        super("lastRx");
    }
}
