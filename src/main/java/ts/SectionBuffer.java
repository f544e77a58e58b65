package ts;

/** The payload reader of one PID: gathers that PID's sections for its section consumer. */
public final class SectionBuffer {
    public final SectionConsumer consumer;

    public SectionBuffer(SectionConsumer consumer) {
        this.consumer = consumer;
    }
}
