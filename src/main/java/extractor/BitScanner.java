package extractor;

/** Reads big-endian bit fields from the first {@code limit} bytes of {@code data}. */
public final class BitScanner {
    public final byte[] data;
    private final int limit;
    private int bitPosition;

    public BitScanner(int limit, byte[] data) {
        this.limit = limit;
        this.data = data;
    }

    /** Moves to a position counted in bits. */
    public void setPosition(int position) {
        if (position < 0 || position > limit * 8) {
            throw new IllegalArgumentException("Bit position " + position + " outside " + limit + " bytes");
        }
        bitPosition = position;
    }

    public void skipBits(int numBits) {
        setPosition(bitPosition + numBits);
    }

    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            int position = bitPosition;
            skipBits(1);
            value = (value << 1) | ((data[position >> 3] >> (7 - (position & 7))) & 1);
        }
        return value;
    }
}
