// Stands in for the call SDK's pending connect: the connection client and the gateway it connects to.
package com.voximplant.sdk.internal;

public class c_2 {
    public final d_2 client;
    public final String gateway;

    public c_2(d_2 client, String gateway) {
        this.client = client;
        this.gateway = gateway;
    }
}
