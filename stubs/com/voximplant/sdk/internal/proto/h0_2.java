// Stands in for the call SDK's "resend" frame: resend the unconfirmed frames.
package com.voximplant.sdk.internal.proto;

public class h0_2 extends u0_2 {
}
