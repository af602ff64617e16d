/*
 * Computes an MD5 digest of a string's bytes in a chosen charset and returns it as 32 upper-case
 * hex digits. md5 drives one instance: reset loads the starting state, update collects bytes in a
 * 64-byte buffer and hands each full block to transform, which mixes it into state through the
 * rounds built from ff, gg, hh and ii. md5 then appends padding and the bit length, and
 * encodeLongs turns state into the digest bytes. The instance keeps its state between these calls,
 * so they must run in that order on a fresh object.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * MD5 message digest algorithm
 */
public final class Md5 {

    /**
     * Four chaining words held in longs; only their low 32 bits reach the digest, since
     * encodeLongs masks each byte.
     */
    private long state[];
    /**
     * Message length in bits, low part then high part; encodeLongs writes both as the final eight
     * length bytes.
     */
    private long count[];
    private byte buffer[];
    private String hexDigest;
    private byte digest[];

    private static final byte[] PADDING = new byte[64];

    static {
        // -128 is the byte 0x80, a single 1 bit followed by zeros; md5 feeds only the first padLen
        // bytes of this array.
        PADDING[0] = -128;
    }

    public Md5() {
        state = new long[4];
        count = new long[2];
        buffer = new byte[64];
        digest = new byte[16];
        reset();
    }

    /**
     * initialization state,byte-count
     */
    private void reset() {
        count[0] = 0L;
        count[1] = 0L;
        // Load magic initialization constants
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    private static long ff(long a, long b, long c, long d, long x, long s, long ac) {
        a += (b & c | b & c | ~b & d) + x + ac;
        // Rotates the low 32 bits of the sum left by s, working in int so bits shifted out at the
        // top wrap to the bottom, then adds b; gg, hh and ii end the same way and differ only in
        // their mixing function.
        return ((int) a << (int) s | (int) a >>> (int) (32 - s)) + b;
    }

    private static long gg(long a, long b, long c, long d, long x, long s, long ac) {
        a += (b & d | c & ~d) + x + ac;
        return ((int) a << (int) s | (int) a >>> (int) (32 - s)) + b;
    }

    private static long hh(long a, long b, long c, long d, long x, long s, long ac) {
        a += (b ^ c ^ d) + x + ac;
        return ((int) a << (int) s | (int) a >>> (int) (32 - s)) + b;
    }

    private static long ii(long a, long b, long c, long d, long x, long s, long ac) {
        a += ((b | ~d) ^ c) + x + ac;
        return ((int) a << (int) s | (int) a >>> (int) (32 - s)) + b;
    }

    /**
     * 
     * @param bytes
     *            byte
     * @param len
     *            length
     */
    private void update(byte[] bytes, int len) {

        // Scratch copy for whole 64-byte chunks taken straight from the input, leaving buffer for
        // partial data.
        byte[] block = new byte[64];

        // Bytes already waiting in buffer: the bit count divided by eight, modulo 64.
        int index = (int) (count[0] >>> 3) & 0x3f;
        if ((count[0] += len << 3) < (len << 3)) {
            count[1]++;
        }
        count[1] += (len >>> 29);
        int partLen = 64 - index;
        int i;
        if (len >= partLen) {
            copyBytes(buffer, bytes, index, 0, partLen);
            transform(buffer);

            // After the buffered block, each further full 64 bytes is transformed directly; with
            // 10 bytes buffered and len 100, partLen is 54, the test 54 + 63 < 100 fails at once,
            // and the last 46 bytes go to buffer from index 0.
            for (i = partLen; i + 63 < len; i += 64) {
                copyBytes(block, bytes, 0, i, 64);
                transform(block);
            }

            index = 0;
        } else {
            i = 0;
        }
        // Keeps the tail that did not fill a block; when len is below partLen it lands after the
        // bytes already buffered.
        copyBytes(buffer, bytes, index, i, len - i);
    }

    private static void copyBytes(byte[] to, byte[] from, int toOffset, int fromOffset, int length) {
        for (int i = 0; i < length; i++)
            to[toOffset + i] = from[fromOffset + i];

    }

    private void transform(byte[] buffer) {

        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];

        long x[] = new long[16];

        int index = 0;
        // Reads the block as 16 little-endian 32-bit words; unsignedByte stops negative bytes from
        // sign-extending into the upper bits.
        for (int i = 0; i < 64; i += 4)
            x[index++] = unsignedByte(buffer[i])
                    | (unsignedByte(buffer[i + 1]) << 8)
                    | (unsignedByte(buffer[i + 2]) << 16)
                    | (unsignedByte(buffer[i + 3]) << 24);

        // First of four rounds of 16 steps; each step updates one of a, b, c, d in rotation, with
        // word order, shift and constant fixed by MD5.
        a = ff(a, b, c, d, x[0], 7, 0xd76aa478);
        d = ff(d, a, b, c, x[1], 12, 0xe8c7b756);
        c = ff(c, d, a, b, x[2], 17, 0x242070dbL);
        b = ff(b, c, d, a, x[3], 22, 0xc1bdceeeL);
        a = ff(a, b, c, d, x[4], 7, 0xf57c0fafL);
        d = ff(d, a, b, c, x[5], 12, 0x4787c62aL);
        c = ff(c, d, a, b, x[6], 17, 0xa8304613L);
        b = ff(b, c, d, a, x[7], 22, 0xfd469501L);
        a = ff(a, b, c, d, x[8], 7, 0x698098d8L);
        d = ff(d, a, b, c, x[9], 12, 0x8b44f7afL);
        c = ff(c, d, a, b, x[10], 17, 0xffff5bb1L);
        b = ff(b, c, d, a, x[11], 22, 0x895cd7beL);
        a = ff(a, b, c, d, x[12], 7, 0x6b901122L);
        d = ff(d, a, b, c, x[13], 12, 0xfd987193L);
        c = ff(c, d, a, b, x[14], 17, 0xa679438eL);
        b = ff(b, c, d, a, x[15], 22, 0x49b40821L);

        a = gg(a, b, c, d, x[1], 5, 0xf61e2562L);
        d = gg(d, a, b, c, x[6], 9, 0xc040b340L);
        c = gg(c, d, a, b, x[11], 14, 0x265e5a51L);
        b = gg(b, c, d, a, x[0], 20, 0xe9b6c7aaL);
        a = gg(a, b, c, d, x[5], 5, 0xd62f105dL);
        d = gg(d, a, b, c, x[10], 9, 0x2441453L);
        c = gg(c, d, a, b, x[15], 14, 0xd8a1e681L);
        b = gg(b, c, d, a, x[4], 20, 0xe7d3fbc8L);
        a = gg(a, b, c, d, x[9], 5, 0x21e1cde6L);
        d = gg(d, a, b, c, x[14], 9, 0xc33707d6L);
        c = gg(c, d, a, b, x[3], 14, 0xf4d50d87L);
        b = gg(b, c, d, a, x[8], 20, 0x455a14edL);
        a = gg(a, b, c, d, x[13], 5, 0xa9e3e905L);
        d = gg(d, a, b, c, x[2], 9, 0xfcefa3f8L);
        c = gg(c, d, a, b, x[7], 14, 0x676f02d9L);
        b = gg(b, c, d, a, x[12], 20, 0x8d2a4c8aL);

        a = hh(a, b, c, d, x[5], 4, 0xfffa3942L);
        d = hh(d, a, b, c, x[8], 11, 0x8771f681L);
        c = hh(c, d, a, b, x[11], 16, 0x6d9d6122L);
        b = hh(b, c, d, a, x[14], 23, 0xfde5380cL);
        a = hh(a, b, c, d, x[1], 4, 0xa4beea44L);
        d = hh(d, a, b, c, x[4], 11, 0x4bdecfa9L);
        c = hh(c, d, a, b, x[7], 16, 0xf6bb4b60L);
        b = hh(b, c, d, a, x[10], 23, 0xbebfbc70L);
        a = hh(a, b, c, d, x[13], 4, 0x289b7ec6L);
        d = hh(d, a, b, c, x[0], 11, 0xeaa127faL);
        c = hh(c, d, a, b, x[3], 16, 0xd4ef3085L);
        b = hh(b, c, d, a, x[6], 23, 0x4881d05L);
        a = hh(a, b, c, d, x[9], 4, 0xd9d4d039L);
        d = hh(d, a, b, c, x[12], 11, 0xe6db99e5L);
        c = hh(c, d, a, b, x[15], 16, 0x1fa27cf8L);
        b = hh(b, c, d, a, x[2], 23, 0xc4ac5665L);

        a = ii(a, b, c, d, x[0], 6, 0xf4292244L);
        d = ii(d, a, b, c, x[7], 10, 0x432aff97L);
        c = ii(c, d, a, b, x[14], 15, 0xab9423a7L);
        b = ii(b, c, d, a, x[5], 21, 0xfc93a039L);
        a = ii(a, b, c, d, x[12], 6, 0x655b59c3L);
        d = ii(d, a, b, c, x[3], 10, 0x8f0ccc92L);
        c = ii(c, d, a, b, x[10], 15, 0xffeff47dL);
        b = ii(b, c, d, a, x[1], 21, 0x85845dd1L);
        a = ii(a, b, c, d, x[8], 6, 0x6fa87e4fL);
        d = ii(d, a, b, c, x[15], 10, 0xfe2ce6e0L);
        c = ii(c, d, a, b, x[6], 15, 0xa3014314L);
        b = ii(b, c, d, a, x[13], 21, 0x4e0811a1L);
        a = ii(a, b, c, d, x[4], 6, 0xf7537e82L);
        d = ii(d, a, b, c, x[11], 10, 0xbd3af235L);
        c = ii(c, d, a, b, x[2], 15, 0x2ad7d2bbL);
        b = ii(b, c, d, a, x[9], 21, 0xeb86d391L);

        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;

    }

    /**
     * Writes the low 32 bits of each long as four little-endian bytes; length counts bytes, so 8
     * covers two longs and 16 covers four.
     */
    private static void encodeLongs(byte output[], long input[], int length) {
        int outputIndex = 0;
        for (int i = 0; i < length; i += 4) {
            output[i] = (byte) (input[outputIndex] & 0xffL);
            output[i + 1] = (byte) (input[outputIndex] >>> 8 & 0xffL);
            output[i + 2] = (byte) (input[outputIndex] >>> 16 & 0xffL);
            output[i + 3] = (byte) (input[outputIndex] >>> 24 & 0xffL);
            outputIndex++;
        }
    }

    private static long unsignedByte(byte b) {
        if (b < 0) {
            return b & 0xff;
        } else {
            return b;
        }
    }

    /**
     * MD5 digest
     * 
     * @param source
     * @param charset
     * @return 32 upper-case hex digit md5 digest
     */
    public static String md5(String source, String charset) {
        Md5 md5 = new Md5();
        try {
            byte[] bytes = source.getBytes(charset);
            int len = bytes.length;

            // initialization state,byte-count
            md5.reset();
            // update byte-count and buffer
            md5.update(bytes, len);
            // Padding the 64 Bit-groups,and Encoded count
            byte bits[] = new byte[8];
            // Encoded before padding because the padding's update call also adds to count.
            encodeLongs(bits, md5.count, 8);
            int index = (int) (md5.count[0] >>> 3) & 0x3f;
            // Pads until the buffered bytes reach 56 modulo 64, leaving room for eight length
            // bytes: for "abc" index is 3, padLen is 53, and 3 + 53 + 8 fills one block; index 60
            // gets 60 bytes, reaching byte 56 of the next block.
            int padLen = index >= 56 ? 120 - index : 56 - index;
            md5.update(PADDING, padLen);
            md5.update(bits, 8);

            // save state
            encodeLongs(md5.digest, md5.state, 16);

            // hexadecimal representation
            byte[] binaryData = md5.digest;
            md5.hexDigest = "";
            for (int i = 0; i < 16; i++) {
                char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
                // High nibble first, then low; the & 0xf drops the sign bits that >>> keeps from
                // the int-promoted negative byte.
                char[] temp = { hexDigits[binaryData[i] >>> 4 & 0xf], hexDigits[binaryData[i] & 0xf] };
                md5.hexDigest += new String(temp);
            }

            return md5.hexDigest;

        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is reported and yields null instead of an exception.
            e.printStackTrace();
            return null;
        }
    }

}
