package messenger;

/** A conversation as the server describes it. */
public class ConversationInfo {
    public String uuid;
    public String title;
    public long seq;

    public ConversationInfo(String uuid) {
        this.uuid = uuid;
    }
}
