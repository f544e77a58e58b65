package ts;

import extractor.ExtractorSink;
import runtime.TrackIdSource;
import util.ByteScanner;
import util.TimestampAligner;

/** Reads complete sections of a transport stream. */
public interface SectionConsumer {
    void consume(ByteScanner section);

    void init(TimestampAligner timestampAligner, ExtractorSink output, TrackIdSource idSource);
}
