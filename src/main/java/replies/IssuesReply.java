package replies;

/** Where the current quality issue levels are answered; handed in by the caller (a channel result). */
public interface IssuesReply {
    void success(Object result);
}
