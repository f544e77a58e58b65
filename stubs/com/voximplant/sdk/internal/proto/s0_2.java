// Stands in for the call SDK's connection-phase signaling message (the connectivity-check messages extend it).
package com.voximplant.sdk.internal.proto;

public class s0_2 extends n0_2 {
}
