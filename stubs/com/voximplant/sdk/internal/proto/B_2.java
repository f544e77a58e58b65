// Stands in for the call SDK's message that carries a session description.
package com.voximplant.sdk.internal.proto;

import com.voximplant.webrtc.SessionDescription;

public class B_2 extends n0_2 {
    private final SessionDescription description;

    public B_2(SessionDescription description) {
        this.description = description;
    }

    public SessionDescription b() {
        return description;
    }
}
