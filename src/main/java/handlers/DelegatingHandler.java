package handlers;

import app.platform.bridge.MultiPurposeHandler;
import messaging.CallHandler;
import messaging.CallResult;
import messaging.ChannelCall;
import platform.ChannelResult;

/** A channel's call handler (kind 6 "flutter/platform", kind 7 "flutter/processtext") for its owner. */
public class DelegatingHandler implements CallHandler {
    public final int kind;
    public final MultiPurposeHandler owner;
    public Object delegate;

    public DelegatingHandler(int kind, MultiPurposeHandler owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        // Calls go to the delegate once one that handles calls is set; until then nothing handles them.
        if (delegate instanceof CallHandler) {
            ((CallHandler) delegate).onMethodCall(call, result);
        } else {
            ((ChannelResult) result).notImplemented();
        }
    }
}
