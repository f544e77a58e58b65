// Stands in for the call SDK's general signaling message: a name the mapper does not know parses as this class.
package com.voximplant.sdk.internal.proto;

public class p0_2 extends n0_2 {
}
