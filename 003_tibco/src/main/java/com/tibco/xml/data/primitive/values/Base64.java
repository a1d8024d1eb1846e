/*
 * Converts bytes to and from Base64 text using the standard alphabet and '=' padding. The encoders
 * all end in encodeBytesWithLineEnding, which turns each 3-byte group into four characters and can
 * break lines every 76 characters. decodeBytes walks the text one character at a time and gathers
 * sextets into a 3-byte buffer, which it flushes into a GrowableByteArray. Whitespace between
 * characters is skipped, and the decoder checks the padding and the unused trailing bits strictly.
 * toBase64Char and fromBase64Char are the two directions of the one alphabet mapping.
 */
package com.tibco.xml.data.primitive.values;

import java.io.UnsupportedEncodingException;

class Base64
{
    private static final char PAD_CHAR = '=';
    private static final char PAD_CHAR_ALT = '=';

    /**
     * Encode a string as ascii.
     */
    public static String encodeAscii(String tozap)
        throws UnsupportedEncodingException
    {
        // Passes false, so the output is broken into CRLF-terminated lines of 76 characters.
        return encodeAsciiOptionalBreaks(tozap, false);
    }

    /**
     * Take a string, convert to ASCII and encode with optional line breaks.
     */
    public static String encodeAsciiOptionalBreaks(String tozap, boolean breaks)
        throws UnsupportedEncodingException
    {
        // String.getBytes replaces characters outside ASCII with the charset's replacement byte
        // rather than throwing.
        return encodeBytesOptionalBreaks(tozap.getBytes("US-ASCII"), breaks);
    }

    /**
     * Given an array of bytes, encode them with line breaks.
     */
    public static String encodeBytes(byte[] tozap)
    {
        return encodeBytesWithLineEnding(tozap, "\r\n");
    }

    /**
     * Given an array of bytes and a boolean, return a string. When the boolean
     * is true the output is a single line, otherwise lines of length 76 are
     * ended with CRLF.
     */
    public static String encodeBytesOptionalBreaks(byte[] tozap, boolean breaks)
    {
            // The flag is inverted: true maps to a null line ending, giving one line, and false
            // gives CRLF breaks.
            return encodeBytesWithLineEnding(tozap, breaks ? null : "\r\n");
    }

    /**
     * Take an array of bytes and encode them
     * 
     * @param tozap The bytes to encode
     * @param lineEnding The line ending to use, null will put all the output in a single line.
     */
    public static String encodeBytesWithLineEnding(byte[] tozap, String lineEnding)
    {
        // An empty line ending is treated like null, so the output is a single line.
        if ( lineEnding != null && lineEnding.length() == 0 )
            lineEnding = null;
        if ( lineEnding != null && (
                ! "\r\n".equals(lineEnding) 
                && ! "\n".equals(lineEnding) ) )
        {
            throw new IllegalArgumentException("Illegal value for lineEnding: \""+lineEnding+"\"");
        }
        StringBuffer sb = new StringBuffer();
        int lineLength = 0;
        // The condition i+2 < length covers only complete 3-byte groups; one or two leftover bytes
        // are handled after the loop. For example, "Man" (77, 97, 110) gives sextets 19, 22, 5 and
        // 46, which encode as "TWFu".
        for (int i=0; (i+2)<tozap.length; i += 3)
        {
            // Masking after each shift discards the sign extension of negative bytes.
            sb.append(toBase64Char((tozap[i]>>2) & 0x3f));
            sb.append(toBase64Char((((tozap[i]&3) << 4) | ((tozap[i+1]>>4) & 0xf))));
            sb.append(toBase64Char((((tozap[i+1]&0xf) << 2) | ((tozap[i+2]>>6) & 3))));
            sb.append(toBase64Char(tozap[i+2] & 0x3f));
            lineLength += 4;
            // Nineteen groups of four characters fill one 76-character line.
            if (lineLength >= 76) {
                if (lineEnding != null)
                    sb.append(lineEnding);
                lineLength = 0;
            }
        }
        // Two leftover bytes give three characters and one pad, and one leftover byte gives two
        // characters and two pads.
        if (tozap.length % 3 == 2)
        {
            sb.append(toBase64Char((tozap[tozap.length-2]>>2) & 0x3f));
            sb.append(toBase64Char((((tozap[tozap.length-2]&3) << 4) | ((tozap[tozap.length-1]>>4) & 0xf))));
            sb.append(toBase64Char((((tozap[tozap.length-1]&0xf) << 2) & 0xff)));
            sb.append(PAD_CHAR);
        }
        else if (tozap.length % 3 == 1)
        {
            sb.append(toBase64Char((tozap[tozap.length-1]>>2) & 0x3f));
            sb.append(toBase64Char(((tozap[tozap.length-1]&3) << 4) & 0xff));
            sb.append(PAD_CHAR).append(PAD_CHAR);
        }
        // When a line ending is set it always closes the output, so empty input yields only the
        // line ending.
        if ( lineEnding != null )
            sb.append(lineEnding);
        return sb.toString();
    }

    /**
     * Decode a base-64 string. Assume we have a string of char that represents
     * the data.  Decode it in. 
     */
    public static String decodeToString(String base64, String encoding)
        throws UnsupportedEncodingException
    {
        return new String(decodeBytes(base64), encoding);
    }

    /**
     * Take a base64 encoded buffer and make into an array of bytes.
     */
    public static byte[] decodeBytes(String base64)
    {
        // j counts the sextets read for the current quad (0 to 3), and buf gathers the bytes they
        // form.
        byte[] buf = new byte[3];
        int j = 0;
        GrowableByteArray result = new GrowableByteArray();
        char c;
        for (int i=0; i<base64.length(); i++)
        {
            c = base64.charAt(i);
            if (c == PAD_CHAR)
            {
                // A single sextet before '=' cannot complete even one byte.
                if (j < 2) throw new IllegalArgumentException("Short block at offset " + i);
                // j sextets hold j-1 whole bytes; for example, "QQ==" reaches '=' with j=2 and
                // emits one byte, 65.
                for (int k=0; k<(j-1); k++)
                {
                    result.append(buf[k]);
                }
                // The bits left over after the emitted bytes must be zero, or the text is not
                // canonical.
                for (int k=(j-1); k<3; k++)
                {
                    if (buf[k] != 0)
                    {
                        char c2 = base64.charAt(i-(j-1));
                        throw new IllegalArgumentException("Illegal character "+c2+" at offset "+(i-(j-1)));
                    }
                }
                // With j==2 a second '=' must follow, and one whitespace character may come
                // between the two. With j==3, i still points at the '=' just read, so the check
                // passes.
                if ((j == 2) && (++i < base64.length()) && (isWhitespaceChar(base64.charAt(i)))) ++i;
                if (i >= base64.length() || (PAD_CHAR != base64.charAt(i))) throw new IllegalArgumentException("Short padding at offset " + i);
                j = 0;
                // Only whitespace may follow the padding, and the outer loop ends here.
                while (true)
                {
                    if (++i >= base64.length()) break;
                    c = base64.charAt(i);
                    if (!isWhitespaceChar(c)) throw new IllegalArgumentException("Illegal characters after padding '"+c+"'");
                }
                break;
            }
            if (!isWhitespaceChar(c))
            {
                byte b = fromBase64Char(c);
                if (b < 0) throw new IllegalArgumentException("Illegal character '"+c+"' at offset "+i);
                // The first sextet fills the top 6 bits of byte 0, the second fills its low 2 bits
                // and the top 4 of byte 1, and so on.
                if (j == 0)
                {
                    j++;
                    buf[0] = (byte)(b << 2);
                }
                else if (j == 1)
                {
                    j++;
                    buf[0] |= (byte)(b >> 4);
                    buf[1] = (byte)(b << 4);
                }
                else if (j == 2)
                {
                    j++;
                    buf[1] |= (byte)(b >> 2);
                    buf[2] = (byte)(b << 6);
                }
                else
                {
                    // The fourth sextet completes three bytes. buf is zeroed here so later ORs
                    // start clean and the pad check sees only new bits.
                    j = 0;
                    buf[2] |= b;
                    for (int k=0; k<buf.length; k++)
                    {
                        result.append(buf[k]);
                        buf[k] = 0;
                    }
                }
            }
        }
        // Without padding, the input must hold whole quads.
        if (j != 0) throw new IllegalArgumentException("Encoded data not in multiples of four");
        return result.toByteArray();
    }

    /**
     * Expects 0 to 63; any value past 62 yields '/'.
     */
    static char toBase64Char(int val)
    {
        if (val < 26) return (char)('A' + val);
        val -= 26;
        if (val < 26) return (char)('a' + val);
        val -= 26;
        if (val < 10) return (char)('0' + val);
        if (val == 10) return '+';
        return '/';
    }

    /**
     * Returns -1 for characters outside the alphabet. The decoder handles '=' and whitespace
     * before it calls this.
     */
    static byte fromBase64Char(char c)
    {
        if (c >= 'A' && c <= 'Z') return (byte)(c - 'A');
        if (c >= 'a' && c <= 'z') return (byte)(26 + (c - 'a'));
        if (c >= '0' && c <= '9') return (byte)(52 + (c - '0'));
        if (c == '+') return 62;
        if (c == '/') return 63;
        return (byte)(-1);
    }

    /**
     * Only space, tab, CR and LF are skipped by the decoder.
     */
    private static boolean isWhitespaceChar(char c)
    {
        return (c == ' ' || c == '\t' || c == '\r' || c == '\n');
    }
}
