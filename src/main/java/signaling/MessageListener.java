package signaling;

import com.voximplant.sdk.internal.proto.n0_2;

/** Hears the signaling messages that the gateway connection receives. */
public interface MessageListener {
    void onMessage(n0_2 message);
}
