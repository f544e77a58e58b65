// Stands in for the call SDK's conference message base: `name` tells the message on the wire, and parsing as m0_2 gives the subclass it names (MessageTypes).
package com.voximplant.sdk.internal.proto;

public class m0_2 {
    public String name;

    public m0_2() {
    }

    public m0_2(String name) {
        this.name = name;
    }
}
