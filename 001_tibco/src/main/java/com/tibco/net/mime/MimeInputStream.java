package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements an input stream that will be used as a stream for a
 * MIME Part.
 */
class MimeInputStream extends InputStream implements MimeConstants {

  /** 
   * The position type indicator.
   */
  private int boundaryState = MimeParseListener.PART_CONTENTS;

  /** 
   * Whether the stream is closed or not.
   */
  private boolean closed = false;

  /** 
   * The boundary string.
   */
  private String boundary;

  /** 
   * The line separator for all MIME data streams.
   */
  private int lineSeparator;

  /** 
   * The parse listener to notify of parsing events.
   */
  private MimeParseListener listener;

  /** 
   * The actual stream as extracted from the MIME-encoded data.
   */
  private InputStream stream;

  /** 
   * The value of the last byte read from the input stream.
   */
  private int lastByte;

  /** 
   * The number of bytes read ahead while looking for a boundary.
   */
  private int bytesRead = 0;

  /** 
   * Internal switch for boundary detection.
   */
  private boolean boundaryEnabled = false;

  /**
   * Gets the currently located end of line marker or -1 if undetermined.
   */
  public int getLineSeparator() {
    return lineSeparator;
  }

  /**
   * Every byte costs a full look-ahead for a boundary. The stream is then reset, so only the
   * content byte itself is consumed.
   */
  public int read() throws IOException {
    if (closed) {
      throw new IllegalStateException("Attempt use a closed stream.");
    }
    // Once a boundary or end of data has been seen, the state stays put and every later read
    // returns -1 without touching the stream.
    if (boundaryState == MimeParseListener.PART_CONTENTS) {
      boundaryState = getPositionType();
      if (boundaryState != MimeParseListener.PART_CONTENTS) {
        return -1;
      } else {
        // A boundary with no line break before it is accepted only at the very first position.
        // After one content byte, a boundary must follow a line end.
        boundaryEnabled = false;
        return stream.read();
      }
    } else {
      return -1;
    }
  }

  /**
   * Draining leaves the shared stream at the boundary before the listener is told. A second close
   * skips the drain but notifies the listener again.
   */
  public void close() throws IOException {
    if (boundaryState == MimeParseListener.PART_CONTENTS) {
      // Read until end of data
      while (read() != -1) {
      }
    }
    closed = true;
    listener.streamClosed(this);
  }

  /**
   * Returns the state of the stream.
   */
  public int getBoundaryState() {
    return boundaryState;
  }

  /** 
   * Skips the bytes read ahead during the last boundary check.
   * 
   * @throws IOException if the underlying stream cannot be read
   */
  public void skipAnyBoundary() throws IOException {
    // bytesRead holds the length of the last look-ahead, so this moves the shared stream past the
    // boundary line that was detected.
    if (bytesRead > 0) {
      byte[] skipped = new byte[bytesRead];
      stream.read(skipped);
    }
    boundaryEnabled = false;
  }

  /** 
   * This is where the magic is implemented.
   *  
   * @return the identity of the new position in the stream 
   * @throws IOException when something bad happens
   * 
   */
  public int getPositionType() throws IOException {
        
    // Mark the current stream position
    stream.mark(1000);
    // Everything up to the reset is look-ahead. It must fit the mark limit of 1000 bytes, and
    // bytesRead counts it for skipAnyBoundary.
    bytesRead = 0;
    
    // Read the first byte
    readByte();
    
    int type = MimeParseListener.PART_CONTENTS;
    // detectLineSeparator may fix an unknown separator as a side effect. It is put back when no
    // boundary prefix followed.
    int savedSeparator = lineSeparator;
    
    if (lastByte == -1) {
      // If this is the end, return end state.
      type = MimeParseListener.PART_EOF;
      bytesRead = 0;
    } else if (boundaryEnabled && isDoubleHyphen() && matchBoundary()) {
      // This is a case where you unexpectedly find a boundary
      // without finding a \n or \r before.
      skipWhitespace();
      // With the separator known, this consumes the LF of a CRLF so bytesRead covers it. Its
      // result is ignored.
      if (lineSeparator != -1) {
        isLineEnd(); // side-effect
      } else if (currentByte() == '\r') {
        if (readByte() == '\n') {
          lineSeparator = MimeParseState.LINESEP_CRLF;
        } else {
          lineSeparator = MimeParseState.LINESEP_CR;
          // After a lone CR, the byte read next belongs to the following part, so it is left out
          // of the count.
          bytesRead--;
        }
      } else if (currentByte() == '\n') {
        lineSeparator = MimeParseState.LINESEP_LF;
      } else {
        throw new IllegalStateException(
          "Shouldn't have gotten here.");
      }
      type = MimeParseListener.PART_MIDDLE_BOUNDARY;
    } else if (detectLineSeparator() && skipWhitespace() && isDoubleHyphen() 
      && matchBoundary()) {
      // Found the \n or \r, then test for boundary
      if ((currentByte() == '-') && isDoubleHyphen() && skipWhitespace() && 
        (currentByte() == -1 || isLineEnd())) {
        // Found the final boundary
        type = MimeParseListener.PART_LAST_BOUNDARY;
      } else if (skipWhitespace() && isLineEnd()) {
          // Reached only when a line end follows the boundary and optional whitespace. Without one
          // the type stays PART_CONTENTS.
          type = MimeParseListener.PART_MIDDLE_BOUNDARY;
      }
    } else {
      // No boundary for us, carry on.
      lineSeparator = savedSeparator;
    }
    // Detection never consumes anything. Callers move past a boundary with skipAnyBoundary.
    stream.reset();
    return type;
  }

  /**
   * Every look-ahead byte, including the -1 at end of data, passes here, so bytesRead matches what
   * was read since the mark.
   */
  private int readByte() throws IOException {
    lastByte = stream.read();
    bytesRead++;
    return lastByte;
  }

  private int currentByte() {
    return lastByte;
  }

  /**
   * Always returns true so it can sit in the && chains. Only spaces and tabs are skipped.
   */
  private boolean skipWhitespace() throws IOException {
    int b = currentByte();
    while((b == ' ') || (b == '\t')) {
      b = readByte();
    }
    return true;
  }

  /**
   * A single hyphen still consumes one byte before this fails.
   */
  private boolean isDoubleHyphen() throws IOException {
    if (consumeByte('-') && consumeByte('-')) {
      return true;
    }
    return false;
  }

  /**
   * Leaves the byte after the boundary as the current byte.
   */
  private boolean matchBoundary() throws IOException {
    int i = 0;
    int b = currentByte();
    while (i < boundary.length() && b == boundary.charAt(i)) {
      b = readByte();
      i++;
    }
    return i == boundary.length();
  }

  private boolean consumeByte(int c) throws IOException {
    if (currentByte() == c) {
      readByte();
      return true;
    }
    return false;
  }

  /**
   * Matches only the separator already in use, so with -1 it is always false. Only the CRLF case
   * advances, to the LF.
   */
  private boolean isLineEnd() throws IOException {
    int i = currentByte();
    boolean found = false;
    int savedSeparator = lineSeparator;
    if (i == '\r' && (savedSeparator == MimeParseState.LINESEP_CR || 
      savedSeparator == MimeParseState.LINESEP_CRLF)) { 
      // Found a CR. Test for LF following if not
      // previously found a CRLF.
      if (savedSeparator == MimeParseState.LINESEP_CRLF) {
        found = (readByte() == '\n');
      } else {
        found = true;
      }
    } else if (i == '\n' && savedSeparator == MimeParseState.LINESEP_LF) {
      found = true;
    }
    return found;
  }

  /**
   * On success the current byte is the first one after the line break, so callers can test for the
   * boundary hyphens directly.
   */
  private boolean detectLineSeparator() throws IOException {
    boolean found = false;    
    if (lineSeparator == -1) {
      int i = currentByte();
      if (i == '\r') {
        found = true;
        if (readByte() == '\n') {
          readByte();
          lineSeparator = MimeParseState.LINESEP_CRLF;
        } else {
             lineSeparator = MimeParseState.LINESEP_CR;
        }
      } else if (i == '\n') {
        lineSeparator = MimeParseState.LINESEP_LF;
        found = true;
        readByte();
      }
    } else {
      if (isLineEnd()) {
        readByte();
        found = true;
      }
    }
    return found;
  }

  /**
   * Construct the MIME Input Stream
   */
  public MimeInputStream(InputStream stream, String boundary,
    int separator, MimeParseListener listener, boolean boundaryOn) {
    // getPositionType depends on mark and reset to look ahead.
    if (!stream.markSupported()) {
      throw new IllegalArgumentException("MimeInputStream: Stream must support mark");
    }
    this.boundary = boundary;
    lineSeparator = separator;
    this.listener = listener;
    this.boundaryEnabled = boundaryOn;
    this.stream = stream;
  }
}
