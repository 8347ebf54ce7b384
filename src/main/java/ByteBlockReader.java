/**
 * Reads two big-endian ints at the cursor (the values are not kept) and
 * advances the cursor past them and four further bytes.
 */
public final class ByteBlockReader
{
    /**
     * offset is a one-element array used as an in-out cursor; each call moves it forward by
     * exactly 12 bytes, e.g. from 4 to 16.
     */
    public ByteBlockReader(byte[] bytes, int[] offset)
    {
        int o = offset[0];
        int high = (bytes[o++] << 24) | ((bytes[o++] & 0xFF) << 16) | ((bytes[o++] & 0xFF) << 8) | (bytes[o++] & 0xFF);
        int low = (bytes[o++] << 24) | ((bytes[o++] & 0xFF) << 16) | ((bytes[o++] & 0xFF) << 8) | (bytes[o++] & 0xFF);
        o++;
        o++;
        o++;
        o++;
        offset[0] = o;
    }
}
