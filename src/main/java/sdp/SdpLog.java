package sdp;

import com.voximplant.sdk.internal.q_2;

/** SDP text in the log. */
public final class SdpLog {
    private SdpLog() {
    }

    public static void log(String sdp) {
        q_2.e(sdp);
    }
}
