/*
 * Turns a user-list result into an event map with its ids under "users" and passes it, with the
 * kind's callback name, to the manager's deliver along with the handler.
 */
package messenger;

import java.util.HashMap;
import messaging.CompletionHandler;
import messaging.MessengerListener;

/** Delivers user ids (kind 0 onSubscribe, 1 onUnsubscribe, 2 onGetSubscriptionList) to the handler, else to the listeners. */
public class UserListTask implements Runnable {
    /**
     * Indexed by kind, so kind must be 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException in run.
     */
    private static final String[] NAMES = {"onSubscribe", "onUnsubscribe", "onGetSubscriptionList"};
    private final MessengerManager manager;
    private final CompletionHandler handler;
    private final UserListResult result;
    private final int kind;

    public UserListTask(MessengerManager manager, CompletionHandler handler, UserListResult result, int kind) {
        this.manager = manager;
        this.handler = handler;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        HashMap<String, Object> event = MessengerListener.eventPayload(result);
        event.put("users", result.users);
        manager.deliver(handler, result, NAMES[kind], event);
    }
}
