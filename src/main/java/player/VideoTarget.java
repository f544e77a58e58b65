package player;

/** Where the player's video events go; handed in by the caller. */
public interface VideoTarget {
    void onVideoEvent(VideoEvent event);
}
