package messenger;

/** A message as the server describes it. */
public class MessageInfo {
    public String uuid;
    public String conversation;
    public String text;
    public long seq;
}
