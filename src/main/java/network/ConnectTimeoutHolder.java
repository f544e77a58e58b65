package network;

import java.util.Timer;

/** Holds the timer of a pending connect timeout. */
public class ConnectTimeoutHolder {
    public final Timer timer = new Timer("connect-timeout", true);
}
