// Stands in for the call SDK's connectivity-check offer ("__createPC"): params are the peer connection id, then the offer SDP.
package com.voximplant.sdk.internal.proto;

public class q_2 extends s0_2 {
    public q_2() {
        a = "__createPC";
    }

    /** The peer connection id, which the answer is confirmed under. */
    @Override
    public String a() {
        return (String) params.get(0);
    }
}
