// Stands in for the call SDK's ack frame ("ack"): every sequenced frame up to seq has arrived.
package com.voximplant.sdk.internal.proto;

public class f0_2 extends u0_2 {
    public int seq;

    public f0_2(int seq) {
        super("ack");
        this.seq = seq;
    }
}
