// Stands in for the call SDK's messenger event payload: what a messenger event (or one retransmitted inside it) carries.
package com.voximplant.sdk.internal.proto;

import com.google.gson.JsonElement;

public class e0_2 {
    /** The request the event answers, e.g. "sendMessage". */
    public String on_incoming_event;
    public Long initiator;
    public Long seq;
    public Long timestamp;
    public Integer code;
    public String description;
    public Integer count;
    public Long from_seq;
    public Long to_seq;
    /** The event's subject (a message, conversation, user, id list ...). */
    public JsonElement object;
}
