/*
 * Reads bytes in order from a fixed array. One position moves forward with each read or skip.
 */
package util;

/** Reads bytes in order from an array. */
public final class ByteScanner {
    private final byte[] data;
    private int position;

    public ByteScanner(byte[] data) {
        this.data = data;
    }

    public int readUnsignedByte() {
        // The 0xFF mask turns a byte of -1 into 255, so results stay in 0..255.
        return data[position++] & 0xFF;
    }

    public void skipBytes(int count) {
        // Only skips check the bytes left here. Reads past the end fail on the array access
        // itself.
        if (count > bytesLeft()) {
            throw new IndexOutOfBoundsException("Skipping " + count + " of " + bytesLeft() + " bytes left");
        }
        position += count;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}
