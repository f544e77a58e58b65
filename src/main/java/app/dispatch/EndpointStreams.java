package app.dispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The stream ids received for one endpoint. */
public class EndpointStreams {
    public final int index;
    public final List<String> audioStreamIds = new CopyOnWriteArrayList<>();

    public EndpointStreams(int index) {
        this.index = index;
    }
}
