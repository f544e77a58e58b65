// Stands in for the call SDK's login result message base.
package com.voximplant.sdk.internal.proto;

public class o0_2 extends n0_2 {
}
