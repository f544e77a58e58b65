package compress;

import messaging.ChannelCall;
import platform.ChannelResult;

/** One "compress" method call and the result that answers it. */
public class CompressRequest {
    public final ChannelCall call;
    public final ChannelResult result;

    public CompressRequest(ChannelCall call, ChannelResult result) {
        this.call = call;
        this.result = result;
    }

    public void reply(byte[] bytes) {
        result.success(bytes);
    }
}
