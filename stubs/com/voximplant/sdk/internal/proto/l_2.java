// Stands in for the call SDK's "addCandidate" signaling message (the caller adds the params).
package com.voximplant.sdk.internal.proto;

public class l_2 extends n0_2 {
    public l_2() {
        super("addCandidate");
    }
}
