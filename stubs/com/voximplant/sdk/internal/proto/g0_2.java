// Stands in for the call SDK's "seqResend" frame: ack its seq, then resend the unconfirmed frames.
package com.voximplant.sdk.internal.proto;

public class g0_2 extends u0_2 {
    public int seq;
}
