package messaging;

import java.util.HashMap;
import java.util.Map;
import messenger.ConversationResult;
import messenger.MessengerEvent;
import messenger.SetStatusResult;
import messenger.UserResult;

/** Gets messenger events that no completion handler took, as maps with "name" and "event". */
public interface MessengerListener {
    void onEvent(Map<String, Object> event);

    /** The fields every result carries, as an event payload. */
    static HashMap<String, Object> eventPayload(MessengerEvent result) {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("action", String.valueOf(result.action));
        payload.put("initiator", result.initiator);
        payload.put("type", result.type);
        return payload;
    }

    /** A user event's payload (onEditUser, onGetUser): the common fields, the user's id and name. */
    static HashMap<String, Object> eventPayload(UserResult result) {
        HashMap<String, Object> payload = eventPayload((MessengerEvent) result);
        payload.put("userId", result.user.id);
        payload.put("userName", result.user.name);
        return payload;
    }

    /** A conversation event's payload: the common fields, the conversation's uuid and title, seq and timestamp. */
    static HashMap<String, Object> conversationEventToMap(ConversationResult result) {
        HashMap<String, Object> payload = eventPayload(result);
        payload.put("uuid", result.conversation.uuid);
        payload.put("title", result.conversation.title);
        payload.put("sequence", result.seq);
        payload.put("timestamp", result.timestamp);
        return payload;
    }

    /** The status event payload; the caller adds "isOnline". */
    static HashMap<String, Object> statusPayload(SetStatusResult result) {
        return eventPayload(result);
    }
}
