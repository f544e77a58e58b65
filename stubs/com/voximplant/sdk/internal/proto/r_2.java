// Stands in for the call SDK's "__destroyPC" message: the connectivity check is over and its peer goes.
package com.voximplant.sdk.internal.proto;

public class r_2 extends s0_2 {
    public r_2() {
        a = "__destroyPC";
    }
}
