/*
 * Decodes a quoted-printable byte stream one byte per read call. Printable ASCII, tab, CR, LF and
 * bytes 127 to 255 pass through, and lower control bytes are skipped. '=' CR LF and '=' LF soft
 * breaks vanish, and '=' with hex digits yields the decoded byte. A byte read ahead but not used
 * is held in pushback, and the next read returns it without further decoding.
 */
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;

public class QuotedPrintableFilterInputStream extends InputStream implements
    MimeConstants {

  private static final String HEX_DIGITS = "0123456789ABCDEFabcdef";
  private int pushback = -1;
  private InputStream source;

  public int available() throws IOException {
    // Only an estimate: three quarters of the source's count.
    return (source.available() / 4) * 3;
  }

  public int read() throws IOException {
    if (pushback >= 0) {
      int ret = pushback;
      pushback = -1;
      return ret;
    }
    int ch = source.read();
    if (ch == -1 || (ch > 31 && ch < 61) || (ch > 61 && ch < 127)
        || ch == '\r' || ch == '\n' || ch == '\t') {
      return ch;
    } else if (ch == '=') {
      int next = source.read();
      if (next != -1) {
        // After '=' CR, a following LF makes a soft break; otherwise the CR is dropped and the
        // next byte is returned as it is.
        if (next == '\r') { // '\r\n' or '\r'
          int cr = source.read();
          if (cr == '\n') {
            return read();
          }
          return cr;
        } else if (next == '\n') {
          return read();
        } else {
          // One or two hex digits are decoded. With one, as in "=A ", 10 is returned and the space
          // waits in pushback. A '=' before a non-hex byte is returned literally, and that byte is
          // pushed back.
          if (isHexDigit(next)) {
            StringBuffer sb = new StringBuffer(2);
            sb.append((char) next);
            int second = source.read();
            if (isHexDigit(second)) {
              sb.append((char) second);
            } else {
              pushback = second;
            }
            try {
              return Integer.valueOf(sb.toString(), 16).intValue();
            } catch (NumberFormatException e) {
              pushback = next;
              return ch;
            }
          } else {
            pushback = next;
            return ch;
          }
        }
      } else {
        return ch;
      }
    } else if (ch < 31) {
      return read();
    } else if (ch > 126 && ch < 256) {
      // 8-bit characters pass through
      return ch;
    } else {
      throw new IOException("Invalid character in quoted-printable stream: "
          + (char) ch);
    }
  }
  
  public boolean markSupported() {
    return this.source.markSupported();
  }
  
  public void mark(int readlimit) {
    this.source.mark(readlimit);
  }

  public void reset()
      throws IOException {
    this.source.reset();
  }
  
  public long skip(long n) throws IOException {
    // Always returns 0 and skips nothing.
    return 0;
  }
  
  public void close() throws IOException {
    this.source.close();
  }

  private boolean isHexDigit(int hex) {
    return HEX_DIGITS.indexOf(hex) >= 0;
  }

  public QuotedPrintableFilterInputStream(InputStream source) {
    this.source = source;
  }

}
