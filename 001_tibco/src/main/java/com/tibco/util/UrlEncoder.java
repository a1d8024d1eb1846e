/*
 * Percent-encodes a string for use in a URL: encode walks the characters, copies safe ones, and
 * for the rest has encodeUtf8 fill a shared four-byte scratch array that appendPercentEncoded
 * turns into %XX triples. Surrogate pairs are handled by looking one character ahead, and which
 * punctuation stays literal depends on the static unreserved and reserved sets and the
 * upgradeReserved flag.
 */
package com.tibco.util;

public class UrlEncoder {
    private static String unreservedChars;

    private static String reservedChars;

    private static final String hexDigits = "0123456789ABCDEF";
    private static final int MASK_2_BITS = 0x03;
    private static final int MASK_3_BITS = 0x07;
    private static final int MASK_4_BITS = 0x0F;
    private static final int MASK_5_BITS = 0x1F;
    private static final int MASK_6_BITS = 0x3F;

    private static final int PREFIX_4_BYTE = 0xF0;
    private static final int PREFIX_3_BYTE = 0xE0;
    private static final int PREFIX_2_BYTE = 0xC0;
    private static final int PREFIX_CONTINUATION = 0x80;

    /**
     * Counts code points as the string length minus the low surrogates, so each surrogate pair
     * counts once.
     */
    public static int countCodePoints(String str) {
	final int len = str.length();
	int cp = len;

	for (int i = 0; i < len; ++i) {
	    if (isLowSurrogate(str.charAt(i))) {
		--cp;
	    }
	}

	return cp;
    }

    private static boolean isAscii(int c) {
	return c <= 0x0000007F;
    }

    private static boolean isHighSurrogate(int c) {
	return (0xd800 <= c && c <= 0xdbff);
    }

    private static boolean isLowSurrogate(int c) {
	return (0xdc00 <= c && c <= 0xdfff);
    }

    public static String encode(String str, boolean upgradeReserved) {

	byte[] tmpBytes = new byte[4];

	int len = str.length();
	StringBuffer buf = new StringBuffer(len);

	for (int i = 0; i < len; ++i) {

	    char ch = str.charAt(i);
	    // Lookahead used only when ch is a high surrogate; past the end it is a space.
	    int peek = i + 1 < len ? str.charAt(i + 1) : 0x00000020;

	    // '%' is copied as is, so existing %XX escapes survive.
	    if ((ch >= 'a') && (ch <= 'z') || (ch >= 'A') && (ch <= 'Z')
		    || (ch >= '0') && (ch <= '9') || (ch == '#')
		    || (ch == '%')) {
		buf.append(ch);
	    } else if (ch <= 32 || ch >= 127) { // Control, space and non-ASCII characters
		appendPercentEncoded(
			tmpBytes,
			encodeUtf8((int) ch, peek, tmpBytes),
			buf);
	    } else if (unreservedChars.indexOf(ch) >= 0) {
		buf.append(ch);
	    } else if (upgradeReserved) {
		appendPercentEncoded(
			tmpBytes,
			encodeUtf8((int) ch, peek, tmpBytes),
			buf);
	    } else if (reservedChars.indexOf(ch) >= 0) {
		buf.append(ch);
	    } else {
		appendPercentEncoded(
			tmpBytes,
			encodeUtf8((int) ch, peek, tmpBytes),
			buf);
	    }
	}

	return buf.toString();
    }

    private static void appendPercentEncoded(
	    byte[] tmpBytes,
	    int numBytes,
	    StringBuffer buf) {
	for (int i = 0; i < numBytes; ++i) {
	    // Maps the signed byte to 0..255 before splitting it into two upper-case hex digits, e.g.
	    // -61 becomes 195, written C3.
	    int inc = tmpBytes[i] >= 0 ? (int) tmpBytes[i] : 256 + tmpBytes[i];
	    buf.append('%');
	    buf.append(hexDigits.charAt(inc / 16));
	    buf.append(hexDigits.charAt(inc % 16));
	}
    }

    private static int encodeUtf8(int cp, int peek, byte[] tmpBytes) {
	int numBytes = 0;

	if (isAscii(cp)) {
	    tmpBytes[numBytes++] = (byte) cp;
	} else if (cp <= 0x000007FF) {
	    int temp = cp & MASK_6_BITS;
	    // Two-byte form, e.g. U+00E9 gives C3 A9.
	    int b0 = PREFIX_2_BYTE | (cp >> 6) & MASK_5_BITS;
	    int b1 = PREFIX_CONTINUATION | temp;

	    tmpBytes[numBytes++] = (byte) b0;
	    tmpBytes[numBytes++] = (byte) b1;
	} else if (isHighSurrogate(cp)) {
	    // Joins this high surrogate with the peeked low one into four bytes, block being the plane
	    // number; for U+1F600 (D83D DE00) block is 1 and the bytes are F0 9F 98 80, and the low
	    // surrogate itself later yields no bytes.
	    int block = ((cp & 0x000003C0) >> 6) + 1;
	    int temp = (cp & 0x0000003C) >> 2;
	    temp |= (block & MASK_2_BITS) << 4;
	    temp |= PREFIX_CONTINUATION;

	    int b1 = peek & MASK_6_BITS;
	    b1 |= PREFIX_CONTINUATION;

	    int b2 = peek >> 6 & MASK_4_BITS;
	    b2 |= (cp & MASK_2_BITS) << 4;
	    b2 |= PREFIX_CONTINUATION;

	    int b3 = (block >> 2) & MASK_3_BITS;
	    b3 |= PREFIX_4_BYTE;

	    tmpBytes[numBytes++] = (byte) b3;
	    tmpBytes[numBytes++] = (byte) temp;
	    tmpBytes[numBytes++] = (byte) b2;
	    tmpBytes[numBytes++] = (byte) b1;
	} else if (isLowSurrogate(cp)) {
	    // No char
	} else {
	    // Three-byte form, e.g. U+20AC gives E2 82 AC.
	    int b2 = cp & MASK_6_BITS;
	    b2 |= PREFIX_CONTINUATION;
	    int b1 = ((cp >> 6) & MASK_6_BITS);
	    b1 |= PREFIX_CONTINUATION;
	    int b0 = PREFIX_3_BYTE | (cp >> 12) & 0xF;

	    tmpBytes[numBytes++] = (byte) b0;
	    tmpBytes[numBytes++] = (byte) b1;
	    tmpBytes[numBytes++] = (byte) b2;
	}

	return numBytes;

    }

    static {
	// mark/unreserved and reserved URI characters
	unreservedChars = "-_.!~*'()";
	reservedChars = ";/?:@&=+$,[]";
    }

    private UrlEncoder() {
	// class should not be used as an object
    }
}
