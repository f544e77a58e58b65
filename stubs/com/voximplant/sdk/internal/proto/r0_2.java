// Stands in for the call SDK's messenger event message: the event name, its payload and the request it answers.
package com.voximplant.sdk.internal.proto;

public class r0_2 extends n0_2 {
    public String event;
    public e0_2 payload;
    public String request_uuid;

    public String b() {
        return event;
    }

    public e0_2 c() {
        return payload;
    }

    public String d() {
        return request_uuid;
    }
}
