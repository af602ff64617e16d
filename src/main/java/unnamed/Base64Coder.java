/*
 * Converts bytes to Base64 text and back, using the standard alphabet and "=" padding. encode
 * packs each three bytes into 24 bits and writes four 6-bit characters, with a space after every
 * 15 groups. decode runs decodeTo into a byte buffer; decodeTo skips whitespace and maps
 * characters back through decodeChar, so encode's output decodes to the original bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * base64: bytes to BASE64
 */
public final class Base64Coder {

    /**
     * The array index is the 6-bit value, so 0 is 'A' and 63 is '/'; decodeChar reverses this
     * mapping.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Base64 code
     * 
     * @param iBuf
     *            input data
     * @return Base64-code
     */
    public static String encode(byte[] iBuf) {
        int size = iBuf.length;
        StringBuffer sb = new StringBuffer((size * 3) / 2);
        // The loop handles only full three-byte groups; for empty input end is -3, nothing is
        // appended and the result is "".
        int end = size - 3;
        int line = 0;// Line count
        int i = 0;
        while (i <= end) {
            int code = ((iBuf[i] & 0xff) << 16) | ((iBuf[i + 1] & 0xff) << 8) | (iBuf[i + 2] & 0xff);
            sb.append(ALPHABET[(code >> 18) & 0x3f]);
            sb.append(ALPHABET[(code >> 12) & 0x3f]);
            sb.append(ALPHABET[(code >> 6) & 0x3f]);
            sb.append(ALPHABET[code & 0x3f]);
            i += 3;
            // a space after every 15 groups of four characters
            if (line++ >= 14) {
                sb.append(" ");
                line = 0;
            }
        }
        // Two leftover bytes fill 16 of the 24 bits and give three characters plus "="; one
        // leftover byte gives two characters plus "==".
        if (i == size - 2) {
            int code = ((iBuf[i] & 0xff) << 16) | ((iBuf[i + 1] & 0xff) << 8);
            sb.append(ALPHABET[(code >> 18) & 0x3f]);
            sb.append(ALPHABET[(code >> 12) & 0x3f]);
            sb.append(ALPHABET[(code >> 6) & 0x3f]);
            sb.append("=");
        } else if (i == size - 1) {
            int code = (iBuf[i] & 0xff) << 16;
            sb.append(ALPHABET[(code >> 18) & 0x3f]);
            sb.append(ALPHABET[(code >> 12) & 0x3f]);
            sb.append("==");
        }
        return sb.toString();
    }

    /**
     * BASE64 to bytes
     * 
     * @param data
     *            BASE64-code
     * @return decoded bytes
     */
    public static byte[] decode(String data) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            decodeTo(data, buf);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] r = buf.toByteArray();
        try {
            buf.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return r;
    }

    private static void decodeTo(String base64, OutputStream buf) throws IOException {
        int c = 0;
        int end = base64.length();
        for (; ; ) {
            // Whitespace, including encode's spaces, is skipped only between groups and never
            // inside one.
            while (c < end && base64.charAt(c) <= ' ')
                c++;
            if (c == end)
                break;
            // Each group needs four characters, or charAt throws; '=' adds zero bits.
            int code = (decodeChar(base64.charAt(c)) << 18) + (decodeChar(base64.charAt(c + 1)) << 12)
                    + (decodeChar(base64.charAt(c + 2)) << 6) + (decodeChar(base64.charAt(c + 3)));
            buf.write((code >> 16) & 255);
            if (base64.charAt(c + 2) == '=')
                break;
            buf.write((code >> 8) & 255);
            if (base64.charAt(c + 3) == '=')
                break;
            buf.write(code & 255);
            c += 4;
        }
    }

    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z')
            return c - 65;
        if (c >= 'a' && c <= 'z')
            return c - 97 + 26;
        if (c >= '0' && c <= '9')
            return c - 48 + 26 + 26;
        switch (c) {
        case '+':
            return 62;
        case '/':
            return 63;
        case '=':
            return 0;
        default:
            throw new RuntimeException("unexpected code: " + c);
        }
    }
}
