/*
 * Holds a player's video target, listeners and analytics, fixed at construction, plus the frame
 * size and video format that renderer callbacks overwrite.
 */
package player;

import media.FrameSize;
import media.TrackFormat;

/** A player's state that the renderer callbacks update. */
public class PlayerSession {
    public final VideoTarget videoTarget;
    public final PlayerListeners listeners;
    public final PlayerAnalytics analytics;
    public FrameSize frameSize;
    public TrackFormat videoFormat;

    public PlayerSession(VideoTarget videoTarget, PlayerListeners listeners, PlayerAnalytics analytics) {
        this.videoTarget = videoTarget;
        this.listeners = listeners;
        this.analytics = analytics;
    }
}
