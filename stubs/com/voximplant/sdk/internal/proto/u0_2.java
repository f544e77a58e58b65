// Stands in for the call SDK's gateway frame base: `a` names the frame on the wire, and parsing as u0_2 gives the frame it names.
package com.voximplant.sdk.internal.proto;

public class u0_2 {
    public String a;

    public u0_2() {
    }

    public u0_2(String a) {
        this.a = a;
    }
}
