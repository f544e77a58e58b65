// Stands in for the call SDK's "rejectCall" signaling message.
package com.voximplant.sdk.internal.proto;

import java.util.Map;

public class Y_2 extends n0_2 {
    public Y_2(String callId, boolean flag, Map<String, String> headers) {
        super("rejectCall");
        params.add(callId);
        params.add(flag);
        params.add(headers);
    }
}
