// Stands in for the call SDK's session frame ("session"): the id a reconnect resumes.
package com.voximplant.sdk.internal.proto;

public class i0_2 extends u0_2 {
    public String id;
}
