package com.tibco.net.mime;

import com.tibco.util.ByteBuffer;
import com.tibco.util.StringUtilities;

import java.io.UnsupportedEncodingException;

/**
 * Utility class to encode/decode binary or character data using the Base64 encoding.
 * <p>
 * Encoding produces lines of 76 characters, each followed by a line ending unless line endings are excluded.
 * <p>
 * Whitespace in <code>String</code> input data is ignored by the decode methods; any other character outside the
 * Base64 alphabet, short blocks and bad padding are rejected with an <code>IllegalArgumentException</code>.
 */

public class Base64Codec implements MimeConstants {

    public static String encodeBase64(String s) throws UnsupportedEncodingException {
        return encodeBase64(s, false);
    }

    public static String encodeBase64(String s, boolean excludeLineEnds) throws UnsupportedEncodingException {
        // Characters that US-ASCII cannot map are replaced by the charset's replacement byte
        // before encoding.
        return encodeBase64(s.getBytes("US-ASCII"), excludeLineEnds);
    }

    public static String encodeBase64(byte[] input) {
        return encodeBase64(input, "\r\n");
    }

    public static String encodeBase64(byte[] input, boolean excludeLineEnds) {
        return encodeBase64(input, (excludeLineEnds ? null : "\r\n"));
    }

    public static String encodeBase64(byte[] input, String lineSep) {
        // Check lineSep valid
        if (lineSep == null || lineSep.length() == 0) {
            lineSep = null;
        } else if (lineSep != null && !lineSep.equals("\r\n") && !lineSep.equals("\n")) {
            throw new IllegalArgumentException("Illegal value for lineEnding: \"" + lineSep + "\"");
        }

        // Convert input bytes to Base-64
        StringBuffer buf = new StringBuffer();
        int total = 0;
        // Handles only whole 3-byte groups; the 1 or 2 bytes left over are encoded after the loop.
        for (int i = 0; i + 2 < input.length; i += 3) {
            // The masks undo Java's sign extension of negative bytes. "Man" (77, 97, 110) gives
            // values 19, 22, 5, 46, which is "TWFu".
            buf.append(toBase64Char((input[i] >> 2) & 63));
            buf.append(toBase64Char(((input[i] & 3) << 4) | ((input[i + 1] >> 4) & 15)));
            buf.append(toBase64Char(((input[i + 1] & 15) << 2) | ((input[i + 2] >> 6) & 3)));
            buf.append(toBase64Char(input[i + 2] & 63));

            total += 4;
            // 76 characters are 19 groups of 4, so a line always ends on a group boundary.
            if (total >= 76) {
                if (lineSep != null) {
                    buf.append(lineSep);
                }
                total = 0;
            }
        }

        // Check for remaining input bytes <3
        int remainder = input.length % 3;
        if (remainder == 2) // 16-bits remaining
        {
            // Two leftover bytes fill three characters, and one '=' completes the group.
            buf.append(toBase64Char((input[input.length - 2] >> 2) & 63));
            buf.append(toBase64Char(((input[input.length - 2] & 3) << 4)
                    | ((input[input.length - 1] >> 4) & 15)));
            buf.append(toBase64Char((input[input.length - 1] & 15) << 2));
            buf.append('=');
        } else if (remainder == 1) // 8-bits remaining
        {
            // One leftover byte fills two characters, and "==" completes the group.
            buf.append(toBase64Char((input[input.length - 1] >> 2) & 63));
            buf.append(toBase64Char((input[input.length - 1] & 3) << 4));
            buf.append('=').append('=');
        }

        // Append concluding newline
        if (lineSep != null) {
            buf.append(lineSep);
        }

        return buf.toString();
    }

    public static String decodeBase64(String input, String encoding) throws UnsupportedEncodingException {
        return new String(decodeBase64(input), encoding);
    }

    public static byte[] decodeBase64(String input) {
        byte[] output = new byte[3];
        // Counts the characters read so far in the current 4-character group, from 0 to 3.
        int pads = 0;

        ByteBuffer buf = new ByteBuffer();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '=') {
                // Padding is allowed only after at least two characters of a group.
                if (pads < 2) {
                    throw new IllegalArgumentException("Short block at offset " + i);
                }

                // Write the complete bytes of the final block
                for (int j = 0; j < (pads - 1); j++) {
                    buf.append(output[j]);
                }
                // All trailing bytes should be zero
                for (int j = pads - 1; j < output.length; j++) {
                    if (output[j] != 0) {
                        c = input.charAt(i - (pads - 1));
                        throw new IllegalArgumentException("Illegal character " + c + " at offset "
                                + (i - (pads - 1)));
                    }
                }

                // Check padding
                // With two characters read, a second "=" must follow,
                // optionally after one whitespace character.
                if (2 == pads) {
                    i++;
                    if (StringUtilities.isWhiteChar(input.charAt(i))) {
                        i++;
                    }
                    if (i >= input.length() || '=' != input.charAt(i)) {
                        throw new IllegalArgumentException("Short padding at offset " + i);
                    }
                }

                pads = 0;

                // Check remaining characters are all whitespace
                for (++i; i < input.length(); i++) {
                    c = input.charAt(i);
                    if (!StringUtilities.isWhiteChar(c)) {
                        throw new IllegalArgumentException("Illegal characters after padding '" + c + "'");
                    }
                }

                continue;
            } else if (StringUtilities.isWhiteChar(c)) {
                continue;
            }

            byte v = fromBase64Char(c);
            if (v < 0) {
                throw new IllegalArgumentException("Illegal character '" + c + "' at offset " + i);
            }

            // Each character adds 6 bits to the block of three bytes
            if (pads == 0) {
                pads++;
                // Each character adds 6 bits; v is 0 to 63, so the right shifts bring in no sign
                // bits.
                output[0] = (byte) (v << 2);
            } else if (pads == 1) {
                pads++;
                output[0] |= (v >> 4);
                output[1] = (byte) (v << 4);
            } else if (pads == 2) {
                pads++;
                output[1] |= (v >> 2);
                output[2] = (byte) (v << 6);
            } else {
                // The fourth character completes three bytes. The buffer is zeroed so the next
                // group's |= starts clean.
                pads = 0; // Block complete
                output[2] |= v;

                for (int j = 0; j < output.length; j++) {
                    buf.append(output[j]);
                    output[j] = 0;
                }
            }
        }

        // Invalid encoding if number of encoded octets not multiple of 4
        if (pads != 0) {
            // Characters left over without padding are rejected, for example "QUJ" with no
            // trailing "=".
            throw new IllegalArgumentException("Encoded data not in multiples of four");
        }

        return buf.getBytes();
    }

    /**
     * Maps the value <code>b</code> to the correct ASCII character for the Base-64 encoding table.
     * <p>
     * <table border=1>
     * <th>
     * <tr>
     * <td>0-25</td>
     * <td>A - Z</td>
     * </tr>
     * <tr>
     * <td>26-51</td>
     * <td>a - z</td>
     * </tr>
     * <tr>
     * <td>52-61</td>
     * <td>0 - 9</td>
     * </tr>
     * <tr>
     * <td>62</td>
     * <td>+</td>
     * </tr>
     * <tr>
     * <td>63</td>
     * <td>/</td>
     * </tr>
     * </th>
     * </table> Any value above 62 is mapped to the forward-slash character "/".
     * 
     * @param b
     *            An integer value in the range 0 to 63.
     * 
     * @return The ASCII character corresponding to the specified value.
     */
    static char toBase64Char(int b) {
        char c;

        // Expects 0 to 63; values from 63 upward all map to '/'.
        if (b < 26) {
            c = (char) ('A' + b);
        } else if (b < 52) {
            c = (char) ('a' + (b - 26));
        } else if (b < 62) {
            c = (char) ('0' + (b - 52));
        } else if (b == 62) {
            c = '+';
        } else {
            c = '/';
        }

        return c;
    }

    /**
     * Maps the ASCII character <code>c</code> to its Base-64 encoding table value. Essentially, the reverse of the
     * {@link #toBase64Char(int)} method.
     * 
     * @param c
     *            An ASCII character.
     * 
     * @return The character's Base-64 encoding value. A return value of -1 denotes that <code>c</code> is not a Base-64
     *         character.
     */
    static byte fromBase64Char(char c) {
        byte b;

        if ((c >= 'A') && (c <= 'Z')) {
            b = (byte) (c - 'A');
        } else if ((c >= 'a') && (c <= 'z')) {
            b = (byte) ((c - 'a') + 26);
        } else if ((c >= '0') && (c <= '9')) {
            b = (byte) ((c - '0') + 52);
        } else if (c == '+') {
            b = 62;
        } else if (c == '/') {
            b = 63;
        } else {
            // -1 marks any character outside the alphabet, '=' and whitespace included.
            b = -1;
        }

        return b;
    }
}
