package audio;

/** Receives audio bytes between open() and close(). */
public interface AudioSink {
    void open();

    void write(byte[] data);

    void close();
}
