/*
 * Static helpers that move bytes between ByteBuffers and arrays and pack 16-bit values as
 * big-endian byte pairs.
 */
package app.pkg.cache;

import java.nio.ByteBuffer;

public class ByteUtils {
    public static byte[] toBytes(ByteBuffer byteBuffer) {
        byte[] bytes = new byte[byteBuffer.limit() - byteBuffer.position()];
        if (byteBuffer.isReadOnly()) {
            return null;
        }
        byteBuffer.get(bytes);
        return bytes;
    }

    /**
     * Copies the source's remaining bytes into the target, allocating an exact-size buffer when
     * the target is null. It then flips the target for reading and restores the source's position
     * and limit, so the source looks unread afterwards.
     */
    public static ByteBuffer copyPreserving(ByteBuffer byteBuffer, ByteBuffer byteBuffer2) {
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        if (byteBuffer2 == null) {
            byteBuffer2 = ByteBuffer.allocate(byteBuffer.remaining());
        }
        byteBuffer2.put(byteBuffer);
        byteBuffer2.flip();
        byteBuffer.position(position);
        byteBuffer.limit(limit);
        return byteBuffer2;
    }

    public static short[] bytesToShorts(byte[] bArr) {
        int length = bArr.length;
        short[] sArr = new short[(length >> 1)];
        for (int i = 0; i < sArr.length; i++) {
            // High byte first: bytes 0x01, 0x02 give 258, and with an odd length the last byte is
            // dropped.
            sArr[i] = (short) (((bArr[(i * 2) + 0] & 255) << 8) | (bArr[(i * 2) + 1] & 255));
        }
        return sArr;
    }

    public static byte[] shortsToBytes(short[] sArr) {
        int length = sArr.length;
        byte[] bArr = new byte[(length << 1)];
        for (int i = 0; i < length; i++) {
            bArr[(i * 2) + 0] = (byte) (sArr[i] >> 8);
            bArr[(i * 2) + 1] = (byte) (sArr[i] >> 0);
        }
        return bArr;
    }
}
