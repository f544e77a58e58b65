package app.platform.bridge;

/** Carries the connectivity check's state (a gateway.GatewayStateHolder) in secondary. */
public class SdpHolder {
    public Object secondary;

    public SdpHolder(Object secondary) {
        this.secondary = secondary;
    }
}
