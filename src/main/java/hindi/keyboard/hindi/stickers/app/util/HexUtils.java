/*
 * Converts bytes to hex text one nibble at a time, using a lookup table.
 */
package hindi.keyboard.hindi.stickers.app.util;

/**
 * Hex text of a byte array, two lower-case digits a byte (the hash codes FileUtils2 writes).
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops the sign bits, so the byte -1 becomes "ff" instead of
            // a negative index.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
