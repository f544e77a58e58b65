// Stand-in for the call SDK's signaling message base: a method name and its positional params.
package com.voximplant.sdk.internal.proto;

import java.util.ArrayList;
import java.util.List;

public class n0_2 {
    /** The method name. */
    public String a;
    public List<Object> params = new ArrayList<>();

    public n0_2() {
    }

    public n0_2(String name) {
        this.a = name;
    }

    /** The method name; a message that carries an id returns that instead. */
    public String a() {
        return a;
    }
}
