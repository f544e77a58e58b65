package app.dispatch;

/** Whether a call sends and receives video. */
public class VideoFlags {
    public boolean sendVideo;
    public boolean receiveVideo;
}
