package app.dispatch;

import java.util.concurrent.ConcurrentHashMap;
import messaging.CompletionHandler;
import messenger.MessengerError;
import messenger.MessengerManager;

/** Hands a messenger error to its request's handler (a users or conversations list request's, else the single request's), else to the listeners, as task 5 does. */
public class MessengerErrorTask implements Runnable {
    private final MessengerManager manager;
    private final boolean usersRequest;
    private final String requestId;
    private final MessengerError error;
    private final boolean conversationsRequest;

    public MessengerErrorTask(MessengerManager manager, boolean usersRequest, String requestId, MessengerError error, boolean conversationsRequest) {
        this.manager = manager;
        this.usersRequest = usersRequest;
        this.requestId = requestId;
        this.error = error;
        this.conversationsRequest = conversationsRequest;
    }

    @Override
    public void run() {
        ConcurrentHashMap<String, CompletionHandler> handlers = usersRequest ? manager.usersHandlers
                : conversationsRequest ? manager.conversationsHandlers : manager.callbacks;
        manager.fail(error, handlers.remove(requestId));
    }
}
