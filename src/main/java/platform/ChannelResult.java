package platform;

import channel.MethodResult;
import channels.ResultCallback;
import messaging.CallResult;
import replies.IssuesReply;

/** The answer to one platform-channel method call: a value, an error, or "not implemented". */
public interface ChannelResult extends CallResult, ResultCallback, MethodResult, IssuesReply {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
