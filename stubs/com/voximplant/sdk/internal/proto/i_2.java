// Stand-in for the call SDK's messenger request message: a request name, its uuid and its payload.
package com.voximplant.sdk.internal.proto;

import java.util.Map;

public class i_2 extends n0_2 {
    public String request_uuid;
    public Map<String, Object> payload;
}
