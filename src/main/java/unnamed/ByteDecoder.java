/*
 * Turns a hex string into bytes, two characters per byte after trimming. Returns null for null,
 * empty or odd-length input, and for any pair that is not hex.
 */
package unnamed;

public final class ByteDecoder {
    public static byte[] decode(String hexString) {
        if (hexString == null) {
            return null;
        }
        String trimmed = hexString.trim();
        int strLength = trimmed.length();
        if (strLength == 0 || strLength % 2 == 1) {
            return null;
        }
        byte[] source = new byte[strLength / 2];
        try {
            int i = 0;
            while (i < trimmed.length()) {
                // Example: "0aFF" gives the pairs "0a" and "FF", which decode to 10 and 255, and
                // the cast stores the second as -1.
                source[i / 2] = (byte) Integer.decode("0x" + trimmed.substring(i, i + 2)).intValue();
                i += 2;
            }
            return source;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
