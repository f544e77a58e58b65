// Stands in for the call SDK's "AcceptReInvite" signaling message (the caller sets the name and params).
package com.voximplant.sdk.internal.proto;

public class j_2 extends n0_2 {
}
