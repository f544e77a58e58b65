package results;

import channel.MethodResult;

/** Carries the result that a list is sent to (DispatchTask 19). */
public class ListResultSender {
    public final MethodResult result;

    public ListResultSender(MethodResult result) {
        this.result = result;
    }
}
