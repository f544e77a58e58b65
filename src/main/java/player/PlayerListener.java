package player;

/** Listens on behalf of one player session. */
public class PlayerListener {
    public final PlayerSession player;

    public PlayerListener(PlayerSession player) {
        this.player = player;
    }
}
