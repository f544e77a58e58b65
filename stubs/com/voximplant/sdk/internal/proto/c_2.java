// Stands in for the call SDK's conference connect confirmation.
package com.voximplant.sdk.internal.proto;

public class c_2 extends m0_2 {
    static final String NAME = "connected";

    public c_2() {
        super(NAME);
    }
}
