/**
 * Reads one record header from a byte array at a shared cursor: big-endian 32-bit ints for two
 * bounds values, the data offset and length, the frame count, the origin, the width and the flags,
 * plus two one-byte booleans, 38 bytes in all. The cursor lives in offset[0] and is advanced past
 * the header, so callers can read headers back to back. The high byte is left unmasked, so it
 * sign-extends: bytes FF FF FF FE give -2. The bytes are not range-checked, so fewer than 38 bytes
 * from the cursor throws ArrayIndexOutOfBoundsException.
 */
public final class RecordHeader {

  int[] bounds;

  int dataOffset;
  int dataLength;

  boolean visible;
  boolean mirrored;

  int frameCount;

  int originX;
  int originY;
  int width;

  int flags;

  public RecordHeader(byte[] rawData, int[] offset) {
    int i = offset[0];

    // read bounds first
    bounds = new int[]{
        (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF),
        (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF)
    };

    dataOffset = (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF);
    dataLength = (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF);

    visible = (rawData[i++] != 0);
    mirrored = (rawData[i++] != 0);

    frameCount = (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF);

    originX = (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF);
    originY = (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF);
    width = (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF);

    flags = (rawData[i++] << 24) | ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | (rawData[i++] & 0xFF);

    offset[0] = i;
  }
}
