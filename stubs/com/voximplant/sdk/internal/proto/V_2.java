// Stands in for the call SDK's "refreshOauthTokenSuccessful" message.
package com.voximplant.sdk.internal.proto;

public class V_2 extends t0_2 {
}
