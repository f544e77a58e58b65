// Stands in for the call SDK's token result message base.
package com.voximplant.sdk.internal.proto;

public class t0_2 extends n0_2 {
}
