// Stands in for the call SDK's sequenced gateway frame ("message"): one signaling message and its seq.
package com.voximplant.sdk.internal.proto;

public class k0_2 extends u0_2 {
    public int seq;
    public Object payload;

    public k0_2(int seq, Object payload) {
        super("message");
        this.seq = seq;
        this.payload = payload;
    }
}
