// Stands in for the call SDK's "createCall" signaling message (the caller sets the name and params).
package com.voximplant.sdk.internal.proto;

public class y extends n0_2 {
}
