// Stands in for the call SDK's "pong" message, the answer to a keep-alive ping.
package com.voximplant.sdk.internal.proto;

public class u_2 extends p0_2 {
}
