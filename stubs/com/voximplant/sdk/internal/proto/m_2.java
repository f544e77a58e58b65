// Stand-in for the call SDK's "__confirmPC" request: confirms a peer connection's local SDP.
package com.voximplant.sdk.internal.proto;

public class m_2 extends n0_2 {
    public m_2() {
        super("__confirmPC");
    }
}
