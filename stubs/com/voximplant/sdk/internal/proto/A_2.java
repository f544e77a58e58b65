// Stands in for the call SDK's "hangupCall" signaling message.
package com.voximplant.sdk.internal.proto;

import java.util.Map;

public class A_2 extends n0_2 {
    public A_2(String callId, Map<String, String> headers) {
        super("hangupCall");
        params.add(callId);
        params.add(headers);
    }
}
