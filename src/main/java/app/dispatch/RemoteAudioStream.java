package app.dispatch;

/** An audio stream received from an endpoint. */
public class RemoteAudioStream extends AudioStream {
}
