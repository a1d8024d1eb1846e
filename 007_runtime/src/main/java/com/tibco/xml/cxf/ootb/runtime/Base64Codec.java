package com.tibco.xml.cxf.ootb.runtime;

/**
 * Base64Codec contains static methods for encoding and decoding Base64
 * strings and byte arrays.
 *
 */
class Base64Codec
{
    /**
     * Encode a byte array into a Base64 String.
     *
     * @param in_binary byte[] array to be converted.
     * @return Base64 encoding of the byte array.
     */
    static String encode(byte[] in_binary)
    {
      // Encodes as one unbroken line: 5 bytes become one full triple (4 chars) plus a 2-byte tail
      // (3 chars and '='), giving 8 chars.
      int in;
      int cols = 0;
      char PAD_CHAR = '=';

      StringBuffer result = new StringBuffer();
      // i is declared outside the loop so that the tail code below starts at the first byte the
      // body loop left unprocessed.
      int i = 0;

      // Handle body (packs of 3 bytes).
      for (i=0; (i+2)<in_binary.length; i+=3)
      {
        in = ((in_binary[i] & 0xff) << 16) | ((in_binary[i+1] & 0xff) << 8) | (in_binary[i+2] & 0xff);
        // Output four sextets.
        result.append(encodeChar((in >> 18) & 0x3F));
        result.append(encodeChar((in >> 12) & 0x3F));
        result.append(encodeChar((in >> 6) & 0x3F));
        result.append(encodeChar(in & 0x3F));
        // Advance column position.
        cols += 4;
        // Don't format with newlines
        if (cols >= 76)
        {
            // The column count is reset but no line break is ever written, so the output never
            // wraps.
            cols = 0;
        }
      }

      // Handle the trailing two or one characters.
      if ((in_binary.length % 3) == 2)
      {
        in = ((in_binary[i] & 0xff) << 16) | ((in_binary[i+1] & 0xff) << 8);
        // Two tail bytes carry 16 bits, enough for three sextets. The low 2 bits of the third
        // sextet are zero.
        result.append(encodeChar((in >> 18) & 0x3F));
        result.append(encodeChar((in >> 12) & 0x3F));
        result.append(encodeChar((in >> 6) & 0x3F));
        result.append(PAD_CHAR);
      }
      else if ((in_binary.length % 3) == 1)
      {
        in = ((in_binary[i] & 0xff) << 16);
        result.append(encodeChar((in >> 18) & 0x3F));
        result.append(encodeChar((in >> 12) & 0x3F));
        result.append(PAD_CHAR);
        result.append(PAD_CHAR);
      }
      return result.toString();
    }


  /**
   * Decode the contents of the String to the output byte array.
   *
   * @param in_base64 String to be decoded.
   * @return Decoded byte array.
   */
  static byte[] decode(String in_base64)
  {
    // state counts chars read in the current quartet (0 to 3). block accumulates its up to 3
    // bytes.
    int state = 0;
    byte[] block = new byte[3];
    ByteArray output = new ByteArray();

    char PADDING = '=';
    
    for (int offset = 0; offset < in_base64.length(); offset++)
    {
      char c = in_base64.charAt(offset);
      if (c == PADDING)
      {
        // Padding is valid only in the third or fourth position of a quartet.
        if (state < 2)
        {
          // Short block.
          throw new IllegalArgumentException("Short block at offset " + offset);
        }
        // Transfer data bytes
        for (int i = 0; i < state - 1; i++)
        {
          output.append(block[i]);
        }
        // Anything but zero-bits is an error
        for (int i = state - 1; i < block.length; i++)
        {
          if (block[i] != 0)
          {
            int ichar = offset - (state - 1);
            c = in_base64.charAt(ichar);
            throw new IllegalArgumentException("Illegal character " + c + " at offset " + ichar);
          }
        }
        // Accept an = immediately after the first padding character
        if (2 == state)
        {
          // With a single data byte the padding must be "==". One whitespace char between the two
          // '=' is tolerated.
          offset++;
          // Allow whitespace to be more tolerant
          if (offset < in_base64.length() && isWhitespace(in_base64.charAt(offset)))
          {
            offset++;
          }
          if (offset >= in_base64.length() || PADDING != in_base64.charAt(offset))
          {
            throw new IllegalArgumentException("Short padding at offset " + offset);
          }
        }
        // Padding ends the data. Only whitespace may follow, and decoding stops here.
        state = 0;
        // Don't allow any further character after padding
        // except whitespace.
        while (true)
        {
          // Hit end of string before any more characters.
          offset++;
          if (offset >= in_base64.length()) break;
          c = in_base64.charAt(offset);
          if (!isWhitespace(c))
          {
            throw new IllegalArgumentException("Illegal characters after padding '" + c + "'");
          }
        }
        break;
      }
      else
      {
        if (isWhitespace(c))
        {
          // Ignore whitespace
          continue;
        }
        byte b = decodeChar(c);
        if (b < 0)
        {
          // Invalid character
          throw new IllegalArgumentException("Illegal character '" + c + "' at offset " + offset);
        }

        if (state == 0)
        {
          // First char
          state++;
          // Each char adds 6 bits. 4 chars give 24 bits, split across block[0..2] as 8 bits each.
          block[0] = (byte)(b << 2);
        }
        else if (state == 1)
        {
          // Second char
          state++;
          block[0] |= b >> 4;
          block[1] = (byte)(b << 4);
        }
        else if (state == 2)
        {
          // Third char
          state++;
          block[1] |= b >> 2;
          block[2] = (byte)(b << 6);
        }
        else
        {
          // Fourth and last char for block
          state = 0;
          block[2] |= b;
          for (int i = 0; i < block.length; i++)
          {
            output.append(block[i]);
            // Zeroing the block keeps bits from a previous quartet out of the padding zero-bit
            // check.
            block[i] = 0;
          }
        }
      }
    }

    // Input that ends mid-quartet without padding is rejected, for example "QQ" without "==".
    if (state != 0)
    {
      throw new IllegalArgumentException("Encoded data not in multiples of four");
    }

    return output.toByteArray();
  }


  /**
   * Expects 0 to 63, which callers ensure by masking with 0x3F. Every value from 63 up maps to
   * '/'.
   */
  private static char encodeChar(int i)
  {
    if (i < 26)
    {
        // 26 upper case letters.
        return (char)('A' + i);
    }
    if (i < 52)
    {
        // 26 lower case letters.
        return (char)('a' + i - 26);
    }

    if (i < 62)
    {
        // 10 digits.
        return (char)('0' + i - 52);
    }

    if (i == 62)
    {
        // Symbol for 62
        return '+';
    }

    // Symbol for 63
    return '/';
  }


  /**
   * Standard alphabet only. '-', '_' and every other char outside it return -1, and decode rejects
   * them.
   */
  private static byte decodeChar(char c)
  {
    if (c >= 'A' && c <= 'Z')
    {
      // 26 upper case letters.
      return (byte)(c - ('A'));
    }
    if (c >= 'a' && c <= 'z')
    {
      // 26 lower case letters.
      return (byte)(c - ('a') + 26);
    }

    if (c >= '0' && c <= '9')
    {
      // 10 digits.
      return (byte)(c - ('0') + 52);
    }

    if (c == '+')
    {
      // Symbol for 62
      return 62;
    }

    if (c == '/')
    {
      // Symbol for 63
      return 63;
    }

    // Invalid character.
    return -1;
  }

  /**
   * Only space, tab, CR and LF count as whitespace. Form feed and other Unicode spaces are
   * rejected.
   */
  private static boolean isWhitespace(char c)
  {
    return (c == ' ') || (c == '\t') || (c == '\r') || (c == '\n');
  }
}
