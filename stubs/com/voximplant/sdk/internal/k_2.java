// Stands in for the call SDK's gateway connection config: a.n.a names the gateway that a reconnect goes back to.
package com.voximplant.sdk.internal;

public class k_2 {
    public final Settings a = new Settings();

    public static class Settings {
        public final Node n = new Node();
    }

    public static class Node {
        /** The gateway; empty when there is none to reconnect to. */
        public String a = "";
    }
}
