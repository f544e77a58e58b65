// Stands in for the call SDK's "callConference" signaling message (the caller sets the name and params).
package com.voximplant.sdk.internal.proto;

public class w_2 extends n0_2 {
}
