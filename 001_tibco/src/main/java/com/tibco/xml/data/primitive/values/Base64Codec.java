/*
 * Encodes bytes or ASCII text to base64 and decodes it back, following the rules listed on the
 * class. Encoding packs each 3-byte group into four alphabet characters, can break lines every 76
 * characters and pads the last group with one or two pad characters. Decoding accumulates
 * characters into a 3-byte block that is flushed on every fourth character. A pad character ends
 * the data after checking that the leftover bits are zero.
 */
package com.tibco.xml.data.primitive.values;

import java.io.UnsupportedEncodingException;

/**
 * Converts to and from the base64Binary encoding.
 * <P>
 * Decoding rules:<ul>
 * <li>Illegal characters, bad block sizes and bad padding cause an
 *     IllegalArgumentException to be thrown.
 * <li>Whitespace (space, tab, CR, LF) is skipped within the data.
 * <li>One whitespace character may stand between two padding characters.
 * <li>Only whitespace may follow the padding.
 * </ul> 
 */
class Base64Codec {
    private static final char PAD_CHAR = '=';
    private static final char PADDING = '=';

    public static String encodeBase64(String text) throws UnsupportedEncodingException {
        return encodeBase64(text, false);
    }

    public static String encodeBase64(String text, boolean noBreaks) throws UnsupportedEncodingException {
        // UnsupportedEncodingException arises only if the platform lacks the named charset; the
        // bytes are then encoded like any byte array.
        byte[] data = text.getBytes("US-ASCII");
        return encodeBase64(data, noBreaks);
    }

    public static String encodeBase64(byte[] data) {
        return encodeBase64(data, "\r\n");
    }

    public static String encodeBase64(byte[] data, boolean noBreaks) {
        // noBreaks selects a null separator, which encodeBase64(byte[], String) treats as one
        // unbroken line.
        return encodeBase64(data, noBreaks?null:"\r\n");
    }
    
    public static String encodeBase64(byte[] data, String lineBreak) {
        // A null or empty separator disables line breaks; apart from that, only CRLF or LF is
        // accepted.
        if (lineBreak == null || lineBreak.length() == 0) {
            lineBreak = null;
        } else if (lineBreak != null 
        	&& ! lineBreak.equals("\r\n") 
        	&& ! lineBreak.equals("\n")) {
            throw new IllegalArgumentException("Illegal value for lineEnding: \"" + lineBreak + "\"");
        }
        StringBuffer result = new StringBuffer();
        int linePosition = 0;
        // Process all triplets
        for (int i = 0; i + 2 < data.length; i += 3) {
            // 0000 0000 0000 0000 0000 0000
            // 0123 4501 2345 0123 4501 2345
            result.append(encodeSixBit((data[i] >> 2) & 0x3f)); 
            // The shifts on signed bytes sign-extend, so each result is masked to keep only the
            // intended bits. This one joins the low 2 bits of byte i with the high 4 bits of byte
            // i+1.
            result.append(encodeSixBit(((data[i] & 0x3) << 4) | ((data[i+1] >> 4) & 0x0f)));
            result.append(encodeSixBit(((data[i+1] & 0x0f) << 2) | ((data[i+2] >> 6) & 0x03)));
            result.append(encodeSixBit(data[i+2] & 0x3f));
            linePosition += 4;
            // 76 characters is 19 four-character groups; the counter resets even without a
            // separator, so no break is ever written mid-group.
            if (linePosition >= 76) {
                if (null != lineBreak) result.append(lineBreak);
                linePosition = 0;
            }
        }
        // The 1 or 2 leftover bytes become 2 or 3 characters, with unused low bits set to zero,
        // then padded to a full four-character group. Example: one byte 0x41 gives "QQ==".
        switch (data.length % 3) {
	        case 0: 
	            break; // no padding needed
	        case 1: 
	            result.append(encodeSixBit((data[data.length - 1] >> 2) & 0x3f));
	            result.append(encodeSixBit(((data[data.length - 1] & 0x3) << 4)));
	            result.append(PADDING).append(PADDING);
	            break;
	        case 2:
	            result.append(encodeSixBit((data[data.length - 2] >> 2) & 0x3f));
	            result.append(encodeSixBit(((data[data.length - 2] & 0x3) << 4) | ((data[data.length - 1] >> 4) & 0x0f)));
	            result.append(encodeSixBit(((data[data.length - 1] & 0x0f) << 2)));
	            result.append(PADDING);
	            break;
        }
        // trailing line break
        if (null != lineBreak) result.append(lineBreak);
        return result.toString();
    }
    
    public static String decodeBase64(String encoded, String charsetName) throws UnsupportedEncodingException {
        byte[] data = decodeBase64(encoded);
        // The bytes are decoded first, then read as text in the given charset.
        return new String(data, charsetName);
    }

    public static byte[] decodeBase64(String encoded) {
        byte[] block = new byte[3];
        int bytesReadIntoBlock = 0;
        // This is the package's own growable ByteBuffer, not java.nio's.
        ByteBuffer result = new ByteBuffer();
        // Roll through all chars in string
        for (int i = 0; i < encoded.length(); i++) {
            char c= encoded.charAt(i);
            // Deal with padding
            if (c == PAD_CHAR) {
                // Short padding?
                if (bytesReadIntoBlock < 2) {
                    // Padding after 0 or 1 characters cannot finish a byte, since 2 characters
                    // carry 12 bits.
                    throw new IllegalArgumentException("Short block at offset "+i);
                }
                // Append the complete bytes
                for (int j = 0; j < bytesReadIntoBlock - 1; j++) {
                    result.append(block[j]);
                }
                // Remaining bits should be zero
                for (int j = bytesReadIntoBlock - 1; j < 3; j++) {
                    if (block[j] != 0) {
                        i -= bytesReadIntoBlock - 1;
                        throw new IllegalArgumentException("Illegal character "+encoded.charAt(i)+" at offset "+i);
                    }
                }
                // Two characters in the block need a second padding character
                if (2 == bytesReadIntoBlock) {
                    i ++;
                    if (i < encoded.length() && isWhitespaceChar(encoded.charAt(i))) i++;
                    if (i >= encoded.length() || PAD_CHAR != encoded.charAt(i)) {
                        throw new IllegalArgumentException("Short padding at offset "+i);
                    }
                }
                // Look for nothing but whitespace thereafter
                bytesReadIntoBlock = 0;
                // The pad ends the data; anything after it must be whitespace, and the outer loop
                // is left with the block counter cleared.
                for (i++; i < encoded.length(); i++) {
                    c = encoded.charAt(i);
                    if (! isWhitespaceChar(c)) {
                        throw new IllegalArgumentException("Illegal characters after padding '"+c+"'");
                    }
                }
                break; // Everything thereafter was whitespace
            } else if (isWhitespaceChar(c)) {
                continue;
            }
            // Neither padding nor whitespace: must be a base64 digit
            int numeric = decodeSixBit(c);
            if (numeric < 0) {
                throw new IllegalArgumentException("Illegal character '"+c+"' at offset "+i);
            }
            // Each character adds 6 bits: the first fills the top of byte 0, the second splits
            // across bytes 0 and 1, the third across bytes 1 and 2, and the fourth completes byte
            // 2. The byte casts drop bits shifted past the top.
            switch (bytesReadIntoBlock) {
	            case 0:
	                block[0] = (byte)(numeric << 2);
	                bytesReadIntoBlock = 1;
	                break;
	            case 1:
	                block[0] |= (byte)(numeric >> 4);
	                block[1] = (byte)(numeric << 4);
	                bytesReadIntoBlock = 2;
	                break;
	            case 2:
	                block[1] |= (byte)(numeric >> 2);
	                block[2] = (byte)(numeric << 6);
	                bytesReadIntoBlock = 3;
	                break;
	            default: //  case 3:
	                bytesReadIntoBlock = 0;
	                // Add decoded bytes to result
	                block[2] |= (byte)(numeric);
	                // The block is zeroed after flushing because later cases OR into it and the
	                // padding check expects unused bytes to be zero.
	                for (int j=0; j < block.length; j++) {
	                    result.append(block[j]);
	                    block[j] = 0;
	                }
	                break;
            }
        }
        // Characters left over without padding mean the input did not end on a whole
        // four-character group.
        if (0 != bytesReadIntoBlock) {
            throw new IllegalArgumentException("Encoded data not in multiples of four");
        }
        return result.getBytes();
    }


    /**
     * Maps 0..63 onto the base64 alphabet; callers always pass masked 6-bit values.
     */
    static char encodeSixBit(int sixBits) {
        char c;
        if (sixBits < 26) {
            c = (char)('A'+sixBits); // 0..25 --> A..Z
        } else if (sixBits < 26 + 26) {
            c = (char)('a'+sixBits-26); // 26..51 --> a..z
        } else if (sixBits < 62) {
            c = (char)('0'+sixBits-52); // 52..61 --> 0..9
        } else if (sixBits == 62) {
            c = '+';                    // 62
        } else { // sixBits == 63
            c = '/';                    // 63
        }
        return c;
    }

    /**
     * Inverse of encodeSixBit; -1 marks a character outside the alphabet.
     */
    static byte decodeSixBit(char c) {
        byte b;
        if (c >= 'A' && c <= 'Z') {
            b = (byte)(c - 'A'); // A..Z --> 0..25
        } else if (c >= 'a' && c <= 'z') {
            b = (byte)(c - 'a' + 26);// a..z --> 26..51
        } else if (c >= '0' && c <= '9') {
            b = (byte)(c - '0' + 52);// 0..9 --> 52..61
        } else if (c == '+') {
            b = 62;
        } else if (c == '/') {
            b = 63;
        } else {
            b = -1;
        }
        return b;
    }

    /**
     * Only these four characters are skipped; other whitespace, such as form feed, is rejected as
     * an illegal character.
     */
    private static boolean isWhitespaceChar(char c) {
        switch (c) {
            case '\t':
            case '\n':
            case '\r':
            case ' ':
                return true;
            default:
                return false;
        }
    }
}
