package com.tibco.net.mime;

/**
 * The simple class representing the state of a 
 * MIME parser at any point in time.
 */
class MimeParseState {

  /**
   * Constant indicating an undetermined line separator.
   */
  public static final int LINESEP_UNKNOWN = -1;

  /**
   * Constant indicating a CRLF line separator.
   * This is the MIME standard.
   */
  public static final int LINESEP_CRLF = 0;

  /**
   * Constant indicating a (nonstandard) LF line separator.
   * Some non-compliant MIME readers tolerate this.
   */
  public static final int LINESEP_LF = 1;

  /**
   * Constant indicating a (nonstandard) CR line separator.
   * Some non-compliant MIME readers tolerate this.
   */
  public static final int LINESEP_CR = 2;

  /**
   * The current boundary in effect.
   */
  private String boundary = null;

  /**
   * The current/known line separator.
   */
  private int lineSeparator = LINESEP_UNKNOWN;

  /**
   * Gets the current boundary of the active MIME stream part. 
   * <p>
   * @return the current boundary for the active MIME stream
   */
  public String getBoundary() {
    return boundary;
  }

  /**
   * Gets the line separator used in the MIME parts that this 
   * class supports. 
   *<p> 
   * @return one of the LINESEP_... constants from this class.
   */
  public int getLineSeparator() {
    return lineSeparator;
  }

  /**
   * Sets the global line separator for the MIME stream.
   * <p>
   * @param separator the line separator value
   */
  public void setLineSeparator(int separator) {
    // The separator can be set only once, and only while it is still LINESEP_UNKNOWN. A parse
    // state built with a known separator rejects every call.
    if ((lineSeparator != LINESEP_UNKNOWN)) {
      throw new IllegalStateException(
        "Line separator has already been set.");
    }
    lineSeparator = separator;
  }

  /**
   * Constructs a parse state with the minimum of state
   * for a boundary -- line separator is determined from doc header
   * parsing.
   * 
   * @param boundary the active boundary for the document.
   */
  public MimeParseState(String boundary) {
    // The separator stays LINESEP_UNKNOWN until setLineSeparator is called.
    this.boundary = boundary;
  }

  /**
   * Constructs a parse state with the boundary and the line separator.
   * 
   * @param boundary the active boundary for the document
   * @param lineSeparator the active line separator for the document
   */
  public MimeParseState(String boundary, int lineSeparator) {
    this.boundary = boundary;
    // Passing LINESEP_UNKNOWN here leaves setLineSeparator usable once.
    this.lineSeparator = lineSeparator;
  }

}
