package player;

/** The player's event listeners, handed in by the caller: told each event with its id. */
public interface PlayerListeners {
    void send(int eventId, Object event);
}
