package refresh;

import work.AuthToken;

/** Refreshes a token; handed in by the caller. */
public interface TokenClient {
    void refreshToken(AuthToken token, int mode);
}
