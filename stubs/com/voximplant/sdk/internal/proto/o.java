// Stands in for the call SDK's "__connectionSuccessful" message: the server's connectivity check succeeded.
package com.voximplant.sdk.internal.proto;

public class o extends s0_2 {
    public o() {
        a = "__connectionSuccessful";
    }
}
