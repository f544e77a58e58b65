package network;

/** Where a conference socket connects. */
public class ConferenceSocketConfig {
    public final String url;

    public ConferenceSocketConfig(String url) {
        this.url = url;
    }
}
