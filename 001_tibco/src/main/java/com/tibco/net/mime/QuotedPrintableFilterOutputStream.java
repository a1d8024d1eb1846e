/*
 * Encodes bytes as quoted-printable while writing them to the wrapped stream. Each byte passes
 * through write(int), which FilterOutputStream's array writes also call byte by byte. The byte is
 * appended to lineBuffer as itself or as a '=' escape. Line breaks flush the buffer with CR LF,
 * and a long buffer is cut with a '=' CR LF soft break. Bytes stay buffered until a line break, a
 * soft break, flush or close.
 */
package com.tibco.net.mime;

import com.tibco.util.LineBuffer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QuotedPrintableFilterOutputStream extends FilterOutputStream
    implements MimeConstants {

  /**
   * Set after a CR so that the LF of a CR LF pair does not add a second line break.
   */
  private boolean lastWasCR;
  private LineBuffer lineBuffer = new LineBuffer(128);

  public void write(int ch) throws IOException {
    boolean afterCR = lastWasCR;
    lastWasCR = false;
    if (ch == '\r') {
      flush(true);
      lastWasCR = true;
    } else if (ch == '\n') {
      // A bare LF and a CR both end the line with CR LF, so "a\nb" and "a\r\nb" give the same
      // output.
      if (!afterCR) {
        flush(true);
      }
    } else if ((ch > 32 && ch < 61) || (ch > 61 && ch < 127)) {
      this.lineBuffer.append(ch);
    } else if (ch == 32 || ch == 9) {
      this.lineBuffer.append(ch);
    } else {
      // Only the low byte is encoded, giving at most two lowercase hex digits: '=' becomes "=3d",
      // and 7 becomes "=07".
      String toHex = Integer.toHexString(ch & 0xFF);
      this.lineBuffer.append((int) '=');
      if (toHex.length() == 1) {
        this.lineBuffer.append((int) '0');
        this.lineBuffer.append(toHex.charAt(0));
      } else if (toHex.length() == 2) {
        this.lineBuffer.append(toHex.charAt(0)).append(toHex.charAt(1));
      } else if (toHex.length() == 3) {
        this.lineBuffer.append((int) '0').append(toHex.charAt(0));
        this.lineBuffer.append((int) '=').append(toHex.charAt(1)).append(
            toHex.charAt(2));
      } else if (toHex.length() > 3) {
        this.lineBuffer.append(toHex.charAt(0)).append(toHex.charAt(1));
        this.lineBuffer.append((int) '=').append(toHex.charAt(2)).append(
            toHex.charAt(3));
      }
    }
    // Inspect the line length
    if (this.lineBuffer.length() >= 76) {
      // From 76 chars on, the buffer is split just after its last space, and the piece split
      // returns is written with a soft break. Without a space past index 0, the whole buffer is
      // written with a soft break and cleared.
      int lastSpace = this.lineBuffer.toString().lastIndexOf(" ");
      if (lastSpace > 0) {
        LineBuffer lbSuffix = this.lineBuffer.split(lastSpace + 1);
        lbSuffix.append((int) '=');
        lbSuffix.appendCRLF();
        out.write(lbSuffix.getBytes());
        lastWasCR = false;
      } else {
        this.lineBuffer.append((int) '=');
        this.lineBuffer.appendCRLF();
        out.write(lineBuffer.getBytes());
        this.lineBuffer.clear();
        lastWasCR = false;
      }
    }
  }

  public void flush() throws IOException {
    flush(false);
  }

  public void flush(boolean crlf) throws IOException {
    // flush() passes false, so a partial line is written without a line break.
    if (crlf) {
      this.lineBuffer.appendCRLF();
    }
    if (this.lineBuffer.length() > 0) {
      // write the encoded bytes directly, not back through write(int)
      out.write(lineBuffer.getBytes());
      this.lineBuffer.clear();
    }
    super.flush();
  }

  public void close() throws IOException {
    // Pending bytes are written out before the wrapped stream is closed.
    flush();
    super.close();
  }

  public QuotedPrintableFilterOutputStream(OutputStream out) {
    super(out);
  }

}
