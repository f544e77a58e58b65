// Stands in for the call SDK's general signaling message: a name that MessageTypes does not know parses as this class.
package com.voximplant.sdk.internal.proto;

public class p0_2 extends n0_2 {
}
