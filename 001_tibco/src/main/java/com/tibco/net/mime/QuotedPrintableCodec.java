/*
 * Converts text to and from quoted-printable. Encoding walks the string one char at a time and
 * copies printable ASCII and inner spaces and tabs. It turns every line break into CR LF and
 * writes other chars as '=' plus lowercase hex. A '=' CR LF soft break is added once a line
 * reaches 76 output chars. Decoding removes escapes and soft breaks and maps raw chars above 126
 * through a charset, UTF-8 by default.
 */
package com.tibco.net.mime;

import java.io.UnsupportedEncodingException;

public class QuotedPrintableCodec implements MimeConstants {
  
  public static String encodeQuotedPrintable(String unencoded) {
    StringBuffer sb = new StringBuffer(unencoded.length());
    int currentLength = 0;
    for(int i=0; i<unencoded.length(); i++) {
      char c = unencoded.charAt(i);
      // Check for 'safe' characters
      if((c > 32 && c < 61) ||
         (c > 61 && c < 127)) {
        // Printable ASCII other than '=' (61) is copied; '=' goes to the escape branch and becomes
        // "=3d".
        sb.append(c);
        currentLength++;
      // Check for TAB or SPACE
      } else if(c == '\t' || c == ' ') {
        // Whitespace at the end of the text or before a line break is encoded
        if(i + 1 >= unencoded.length() || unencoded.charAt(i+1) == '\n' || unencoded.charAt(i+1) == '\r') {
          // Add the entity
          String hexVal = Integer.toHexString((int)c);
          // Whitespace at the end of a line is escaped: a tab becomes "=09", a space "=20".
          if(hexVal.length() == 1) {
            sb.append("=").append("0").append(hexVal);
          } else if(hexVal.length() == 2) {
            sb.append("=").append(hexVal);
          } else {
            sb.append("=").append(hexVal.substring(0, 2));
          }
          currentLength += 3;
        } else {
          sb.append(c);
          currentLength++;
        }
      // Check for newline characters
      } else if(c == '\r') {
        // A CR LF pair is copied once and its LF skipped; a lone CR gets an LF added. Either way
        // the new output line starts at length 0.
        char c2 = (i + 1 < unencoded.length() ? unencoded.charAt(i+1) : 0);
        if(c2 == '\n') {
          sb.append(c).append(c2);
          i++;
        } else {
          sb.append(c).append("\n");
        }
        currentLength = 0;
      // A bare LF becomes CR LF
      }  else if(c == '\n') {
        sb.append("\r").append(c);
        currentLength = 0;
      } else {
        // Add the entity
        String hexVal = Integer.toHexString((int)c);
        // Escapes use the char's code in hex, high byte first: 0x07 gives "=07", 0xE9 gives "=e9",
        // 0x100 gives "=01=00" and 0x20AC gives "=20=ac".
        if(hexVal.length() < 2) {
          // Single byte, pad with 0
          sb.append('=').append("0").append(hexVal);
          currentLength += 3;
        } else if(hexVal.length() > 2) {
          // Multibyte, interpolate '='
          sb.append('=');
          if(hexVal.length() == 3) {
            sb.append("0").append(hexVal.substring(0, 1)).append('=').append(hexVal.substring(1));
          } else {
            sb.append(hexVal.substring(0, 2)).append('=').append(hexVal.substring(2)); 
          }
          currentLength += 6;
        } else {
          sb.append('=').append(hexVal);
          currentLength += 3;
        }
      }
      // Check for line reaching 76 chars
      if(currentLength >= 76) {
        // The count includes the chars just added, so the soft break follows whichever char makes
        // the line reach 76 or more.
        sb.append('=').append("\r\n");
        currentLength = 0;
      }
    }
    return sb.toString();
  }
  
  public static String decodeQuotedPrintable(String encoded)
      throws UnsupportedEncodingException {
    return decodeQuotedPrintable(encoded, "UTF-8");
  }
  
  public static String decodeQuotedPrintable(String encoded, String charset)
      throws UnsupportedEncodingException {
    StringBuffer sb = new StringBuffer(encoded.length());
    for(int i=0; i<encoded.length(); i++) {
      char c = encoded.charAt(i);
      // Check for 'dirty' character (entity)
      if(c == '=') {
        // Up to two characters after the '=' are read; fewer are read at the end of the text.
        String hexVal = encoded.substring(i+1, Math.min(i+3, encoded.length()));
        // A '=' followed by CR LF, CR or LF is a soft break, and both the '=' and the line break
        // are dropped. A '=' with fewer than two chars after it, or followed by non-hex chars, is
        // kept as a literal '='.
        if(hexVal.equals("\r\n")) {
          i += 2;
        } else if(hexVal.startsWith("\r")) {
          i += 1;
        } else if(hexVal.startsWith("\n")) {
          i += 1;
        } else if(hexVal.length() < 2) {
          sb.append("=");
        } else {
          try {
            // Each escape yields one char with the byte's value. For example "=3D" gives '=', and
            // "=C3=A9" gives the two chars U+00C3 and U+00A9, because the charset is not applied
            // here.
            char charVal = (char)Integer.valueOf(hexVal, 16).intValue();
            sb.append(charVal);
            i+=2;
          } catch(NumberFormatException nfe) {
            sb.append("=");
          }
        }
      } else if((c > (char)31 && c < (char)61) ||
                (c > (char)61 && c < (char)127) ||
                (c == '\r' ||
                 c == '\n' ||
                 c == '\t')) {
        // Space, printable ASCII, CR, LF and tab are kept; other chars below 32 are dropped.
        sb.append(c);
      } else if(c >= (char)31) {
        // Raw chars 127 to 255 are decoded as one byte in the charset. Chars above 255 are kept as
        // they are under UTF-8, and under any other charset are split into two bytes and decoded.
        if(c > (char)126 && c < (char)256) {
          // Single byte, decode appropriately
          sb.append(decodeSingleByte(c, charset));
        } else if(c > (char)255) {
          // Multibyte, decode appropriately
          if(charset.equals("UTF-8")) {
            sb.append(c);
          } else {
            sb.append(decodeTwoBytes(c, charset));
          }
        }
      }
    }
    return sb.toString();
  }
  
  private static char decodeSingleByte(char c, String charset)
      throws UnsupportedEncodingException {
    byte b[] = new byte[1];
    if(c < 256) {
      b[0] = (byte)c;
      // The low byte is decoded on its own; under UTF-8 a lone byte above 127 is malformed, and
      // String gives the replacement char U+FFFD.
      return (new String(b, charset)).charAt(0);
    }
    return c;
  }
  
  private static char decodeTwoBytes(char c, String charset) 
      throws UnsupportedEncodingException {
    byte b[] = new byte[2];
    // High byte first: U+20AC becomes 0x20 0xAC, and only the first char of the decoded text is
    // returned.
    b[0] = (byte)(c >> 8);
    b[1] = (byte)(c & 0xFF);
    return (new String(b, charset)).charAt(0);
  }

}
