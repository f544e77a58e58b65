package refresh;

/** Asks its client to refresh tokens (dispatch.DispatchTask 14). */
public class TokenRefresher {
    public final TokenClient client;

    public TokenRefresher(TokenClient client) {
        this.client = client;
    }
}
