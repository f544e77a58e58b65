// Stands in for the call SDK's "loginSuccessful" message.
package com.voximplant.sdk.internal.proto;

public class O_2 extends o0_2 {
}
