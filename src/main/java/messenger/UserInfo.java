package messenger;

/** A messenger user as the server describes it. */
public class UserInfo {
    public long id;
    public String name;
}
