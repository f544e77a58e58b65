// Stands in for the call SDK's "__reconnect" message: the server asks for a reconnect while connecting.
package com.voximplant.sdk.internal.proto;

public class p_2 extends s0_2 {
    public p_2() {
        a = "__reconnect";
    }
}
