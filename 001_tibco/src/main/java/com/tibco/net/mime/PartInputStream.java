/*
 * Serves the bytes of one MIME part from a source stream that may be shared with other parts. With
 * no part, or a part without a boundary, bytes come straight from the source and are counted down
 * against an optional limit from setLimit. With a boundary, readLineInternal pulls one whole line
 * into lineBuffer, and the part judges whether that line is its boundary. read and readLine then
 * hand out the line's bytes from linePos until a boundary line stops them. The line separator
 * found at the first line break is stored on the part and steers how later lines are split.
 * setMimePart clears the limit, so setLimit must come after it.
 */
package com.tibco.net.mime;

import com.tibco.util.LineBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that reads the data of a MIME part line by line and stops at
 * the part's boundary; without a boundary it reads directly from the source,
 * up to an optional byte limit.
 */
public class PartInputStream extends InputStream {

  private InputStream source;
  private LineBuffer lineBuffer = new LineBuffer(128);
  private MimePart part;
  /**
   * Index of the next byte of lineBuffer to hand out; it is reset to 0 together with lineBuffer
   * whenever a new line is read or a line is consumed.
   */
  private int linePos;
  /**
   * Bytes left before the limit; -1 means no limit, and 0 makes read return -1 at once.
   */
  private long remaining = -1L;
  /**
   * One byte read ahead while looking for LF after CR; the next readLineInternal call takes it
   * before reading the source, and -1 means none is held.
   */
  private int pushedBack = -1;

  public int available()
      throws IOException {
    // With a limit and no boundary the remaining count is exact, clamped to Integer.MAX_VALUE;
    // otherwise the source's own count is reported, which is not cut off at the boundary.
    if (hasNoBoundary() && this.remaining >= 0) {
      return (this.remaining > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)this.remaining); 
    } else {
      return this.source.available();
    }
  }

  public void close()
      throws IOException {
    // The source may serve later parts, so it is closed only when there is no part or the part
    // permits it.
    if(this.part == null ||
        this.part.isClosePermitted()) {
      this.source.close();
    }
  }

  public void mark(int readLimit) {
    this.source.mark(readLimit);
  }
  
  public boolean markSupported() {
    return this.source.markSupported();
  }
  
  public int read()
      throws IOException {
    if(this.remaining == 0) {
      return -1;
    }
    if (hasNoBoundary()) {
      this.remaining--;
      return this.source.read();
    } else {
      // Bytes of the current line are served until it runs out. A boundary line stays in the
      // buffer, so every further read returns -1 until clearIfBoundary or reset empties it.
      if (this.linePos < this.lineBuffer.length()) {
        if (atBoundary()) {
          return -1;
        } else {
          int b = this.lineBuffer.get(this.linePos);
          this.linePos++;
          // LineBuffer.get gives a signed byte, so negatives are shifted into 0..255 (for example
          // -23 becomes 233), which keeps -1 free for end of stream.
          b = (b < 0 ? b + 256 : b);
          // Only a positive count is decremented, so -1 keeps meaning no limit.
          if (this.remaining > 0) {
            this.remaining--;
          }
          return b;
        }
      } else {
        // The buffer is used up, so the next line is fetched; null means the source is exhausted,
        // otherwise the recursive call serves the new line's first byte.
        String line = readLineInternal();
        if (line == null) {
          return -1;
        } else {
          if (atBoundary()) {
            return -1;
          } else {
            return read();
          }
        }
      }
    }
  }

  public void reset()
      throws IOException {
    // The buffered line is dropped too, since its bytes will be read again from the rewound
    // source.
    this.source.reset();
    this.lineBuffer.clear();
    this.linePos = 0;
  }

  public long skip(long n)
      throws IOException {
    // Without a boundary the source skips directly, never past the limit; with one, bytes are read
    // one at a time so the skip stops at the boundary and returns how many were passed.
    if (hasNoBoundary()) {
      if(this.remaining == 0) {
        return 0L;
      } else if (this.remaining < 0) {
        // no limit set
        return this.source.skip(n);
      } else if (this.remaining >= n) {
        long skipped = this.source.skip(n);
        this.remaining -= skipped;
        return skipped;
      } else {
        long skipped = this.source.skip(this.remaining);
        this.remaining -= skipped;
        return skipped;
      }
    } else {
      long count = 0;
      for (; n > 0; n--, count++) {
        int b = read();
        if (b == -1)
          return count;
      }
      return count;
    }
  }

  public String readLine()
      throws IOException {
    // Returns the rest of the buffered line from linePos, line break included, or else a freshly
    // read line. It returns null at a boundary or at end of stream. The buffer is emptied
    // afterwards, so the next read starts a new line.
    if (atBoundary()) {
      return null;
    } else {
      String line = null;
      if (this.lineBuffer.length() - this.linePos > 0) {
        line = ((LineBuffer)this.lineBuffer.subBuffer(this.linePos)).toString();
      } else {
        line = readLineInternal();
        if (atBoundary()) {
          return null;
        }
      }
      this.lineBuffer.clear();
      this.linePos = 0;
      return line; 
    }
  }

  public MimePart getMimePart() {
    return this.part;
  }

  void setLimit(long limit) {
    // Zero or a negative limit means no limit.
    if (limit > 0) {
      this.remaining = limit;
    } else {
      this.remaining = -1;
    }
    return;
  }

  boolean atBoundary() {
    if (hasNoBoundary()) {
      return false;
    } else {
      // The whole buffered line, line break included, goes to the part, which decides whether it
      // is a boundary.
      return this.part.isBoundary(this.lineBuffer.toString());
    }
  }

  boolean atLastBoundary() {
    if (hasNoBoundary()) {
      return false;
    } else {
      return this.part.isLastBoundary(this.lineBuffer.toString());
    }
  }

  void clearIfBoundary() {
    if (hasNoBoundary()) {
      return;
    }
    // Drops a boundary line so that reading can go on past it; any other line is kept.
    if (atBoundary()) {
      this.lineBuffer.clear();
      this.linePos = 0;
    }
  }

  /**
   * Reads the next line, including its line break, into the line buffer.
   * Line separators: 0 = CR LF, 1 = LF, 2 = CR, -1 = not yet known.
   */
  private String readLineInternal()
      throws IOException {
    // The separator recorded on the part fixes how a CR is treated; -1 lets the first line break
    // decide it.
    int lineSeparator = (this.part != null ? this.part.getLineSeparator() : -1);
    this.lineBuffer.clear();
    this.linePos = 0;
    boolean done = false;
    int ch;
    for (; !done;) {
      ch = (this.pushedBack == -1 ? this.source.read() : this.pushedBack);
      if (this.pushedBack != -1) {
        this.pushedBack = -1;
      }
      if (ch != -1) {
        // With CR LF recorded, a CR ends the line only if LF follows; otherwise the CR stays in
        // the line and the read-ahead byte is taken on the next turn. With LF recorded, a CR is
        // plain data. With CR recorded, a CR ends the line at once.
        if (ch == '\r') { // cater for: CR LF, CR, LF
          done = true;
          if (lineSeparator != -1) {
            switch (lineSeparator) {
              case 0 : // CR LF
              {
                this.pushedBack = this.source.read();
                if (this.pushedBack == '\n') {
                  this.pushedBack = -1;
                  this.lineBuffer.appendCRLF();
                } else {
                  // a lone CR is part of the line
                  done = false;
                  this.lineBuffer.append(ch);
                }
                continue;
              }
              case 1 : // LF
              {
                // a CR is part of the line
                done = false;
                this.lineBuffer.append(ch);
                continue;
              }
              case 2 : // CR
              {
                // line is complete
                this.lineBuffer.appendCR();
                continue;
              }
            }
          } else {
            // line separator not yet known
            // 0. We don't know anything so read ahead
            this.pushedBack = this.source.read();
            // 1. If then next is a LF then it must be CR LF
            if (this.pushedBack == '\n') {
              if(this.part != null) {
                this.part.setLineSeparator(0);
              }
              this.pushedBack = -1;
              this.lineBuffer.appendCRLF();
            } else {
              // 2. Assume it was a CR as the newline... exit
              if(this.part != null) {
                this.part.setLineSeparator(2);
              }
              this.lineBuffer.appendCR();
            }
            // 3. Line complete
            continue;
          }
        } else if (ch == '\n') { // '\n', expose this
          // An LF always ends the line, whatever separator is recorded; it records LF only when
          // none is known yet.
          if(lineSeparator == -1 && this.part != null) {
            this.part.setLineSeparator(1);
          }
          done = true;
          this.lineBuffer.appendLF();
        } else {
          this.lineBuffer.append(ch);
        }
      } else {
        // At end of stream a partial line without a line break is still returned; null comes only
        // when nothing was read.
        done = true;
        if (this.lineBuffer.length() > 0) {
          return this.lineBuffer.toString();
        } else {
          return null;
        }
      }
    }
    return this.lineBuffer.toString();
  }

  void setMimePart(MimePart part) {
    this.part = part;
    // A new part starts with no limit.
    this.remaining = -1;
  }

  void resetPart() {
    if (this.part != null) {
      this.part.prepareStream();
    }
  }

  boolean hasNoBoundary() {
    return (this.part == null || this.part.getBoundary() == null);
  }

  public PartInputStream(InputStream source) {
    this.source = source;
  }

}
