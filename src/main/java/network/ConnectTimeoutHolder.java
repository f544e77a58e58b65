package network;

import app.dispatch.DispatchTask;
import com.voximplant.sdk.internal.c_2;
import java.util.Timer;

/** Holds the timer of a pending connect timeout. */
public class ConnectTimeoutHolder {
    public final Timer timer = new Timer("connect-timeout", true);

    /** The connect timed out: task 22 reports it to the client and stops the timer. */
    public void handle(c_2 connect) {
        new DispatchTask(connect.client, connect.gateway, this, 22).run();
    }
}
