/*
 * Converts text to and from Base64 and hex, and edits binary data carried as Base64 strings. Each
 * method decodes its input to bytes with Base64Codec or HexCodec, works on the byte array, and
 * encodes the result again, so every length and offset counts decoded bytes, not characters. Text
 * conversions use the caller's named encoding, and most methods map a null input to null, or to -1
 * for the length methods.
 */
package com.tibco.xml.cxf.ootb.runtime;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class BinaryFunctions {

    public static String base64ToString(String base64String, String encoding) throws UnsupportedEncodingException {
        if (base64String == null) {
            return null;
        }
        byte[] data = Base64Codec.decode(base64String);
        // An unknown encoding name raises UnsupportedEncodingException.
        return new String(data, encoding);
    }

    public static String stringToBase64(String plainText, String encoding) throws UnsupportedEncodingException {
        if (plainText == null) {
            return null;
        }
        byte[] encoded = plainText.getBytes(encoding);
        return Base64Codec.encode(encoded);
    }

    public static String hexToString(String hexString, String encoding) throws UnsupportedEncodingException {
        if (hexString == null) {
            return null;
        }
        byte[] data = HexCodec.convertHexToString(hexString);
        return new String(data, encoding);
    }

    public static String stringToHex(String plainText, String encoding) throws UnsupportedEncodingException {
        if (plainText == null) {
            return null;
        }
        byte[] data = plainText.getBytes(encoding);
        return HexCodec.convertBytesToHex(data);
    }

    public static int base64Length(String base64String) {
        if (base64String == null) {
            // Returning -1 keeps a null input apart from an empty one, which gives 0.
            return -1;
        }
        byte[] data = Base64Codec.decode(base64String);
        return data.length;
    }

    public static int hexLength(String hexString) {
        if (hexString == null) {
            return -1;
        }
        byte[] data = HexCodec.convertHexToString(hexString);
        return data.length;
    }

    public static String base64ToHex(String base64String) {
        if (base64String == null) {
            return null;
        }
        byte[] data = Base64Codec.decode(base64String);
        return HexCodec.convertBytesToHex(data);
    }

    public static String hexToBase64(String hexString) {
        if (hexString == null) {
            return null;
        }
        byte[] data = HexCodec.convertHexToString(hexString);
        return Base64Codec.encode(data);
    }

    /**
     * Decodes every argument first so the total size is known, then copies the parts in argument
     * order into one array; with no arguments the result encodes zero bytes.
     */
    public static String concatBase64(String... base64Strings) {
        byte[][] data = new byte[base64Strings.length][];
        int totalLen = 0;
        for (int i = 0; i < base64Strings.length; i++) {
            data[i] = Base64Codec.decode(base64Strings[i]);
            totalLen += data[i].length;
        }
        byte[] concat = new byte[totalLen];
        int offset = 0;
        for (int i = 0; i < base64Strings.length; i++) {
            System.arraycopy(data[i], 0, concat, offset, data[i].length);
            offset += data[i].length;
        }
        return Base64Codec.encode(concat);
    }

    public static String headBase64(String base64String, int streamLen) {
        if (base64String == null) {
            return null;
        }
        byte[] data = Base64Codec.decode(base64String);
        // Clamps the count to the range 0 to data.length: for 10 decoded bytes, 4 keeps the first
        // 4 bytes, and 20 keeps all 10.
        if (streamLen < 0) {
            streamLen = 0;
        } else if (streamLen > data.length) {
            streamLen = data.length;
        }
        byte[] trimmed = Arrays.copyOf(data, Math.min(data.length, streamLen));
        return Base64Codec.encode(trimmed);
    }

    public static String trimBase64(String base64String, int leftLen, int rightLen) {
        if (base64String == null) {
            return null;
        }
        byte[] data = Base64Codec.decode(base64String);
        if (leftLen < 0) {
            leftLen = 0;
        }
        if (rightLen < 0) {
            rightLen = 0;
        }
        // When the two cuts overlap, for example left 3 and right 3 on 5 bytes, the bounds are
        // reset so the result is empty.
        if ((leftLen + rightLen) > data.length) {
            leftLen = 0;
            rightLen = data.length;
        }
        // Drops leftLen bytes from the start and rightLen from the end, so 10 bytes with left 2
        // and right 3 keep indexes 2 to 6, which is 5 bytes.
        byte[] trimmed = Arrays.copyOfRange(data, leftLen, data.length - rightLen);
        return Base64Codec.encode(trimmed);
    }
    
    
    public static String padBase64(String base64String, String base64PadChunk, int padLen) {
        if (base64String == null) {
            return null;
        }
        byte[] data = Base64Codec.decode(base64String);
        // A target below the current length is raised to it, so padding never truncates the data.
        if (padLen < data.length) {
            padLen = data.length;
        }
        byte[] pad = Base64Codec.decode(base64PadChunk);
        byte[] newData = new byte[padLen];
        int offset = Math.min(data.length, padLen);
        System.arraycopy(data, 0, newData, 0, offset);
        // an empty pad chunk leaves the remaining bytes zero
        while (offset < padLen && pad.length > 0) {
            int len = Math.min(pad.length, padLen - offset);
            System.arraycopy(pad, 0, newData, offset, len);
            offset += len;
        }
        return Base64Codec.encode(newData);
    }

    public static String substringBase64(String base64String, int offset, int len) {
        if (base64String == null) {
            return null;
        }
        byte[] data = Base64Codec.decode(base64String);
        // The offset is 1-based, and the pre-decrement turns it into an index, so 1 means index 0
        // and any value of 0 or below also starts at index 0.
        if (--offset < 0) {
            offset = 0;
        }
        // A start past the end yields an empty result.
        if (offset >= data.length) {
            offset = 0;
            len = 0;
        }
        // A negative or overrunning length runs to the end: 10 bytes, offset 8 and length 5 become
        // index 7 and length 3.
        if (len < 0 || offset + len > data.length) {
            len = data.length - offset;
        }
        byte[] trimmed = Arrays.copyOfRange(data, offset, offset + len);
        return Base64Codec.encode(trimmed);
    }
}
