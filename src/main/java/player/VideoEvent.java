package player;

/** An event of the video renderer, handed on to the player's video target. */
public class VideoEvent {
}
