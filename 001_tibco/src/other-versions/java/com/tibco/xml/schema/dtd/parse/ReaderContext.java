/*
 * Wraps one input the DTD parser reads from, such as the main document, an entity's literal text
 * or an external resource. It tracks line and column as characters are read, allows one character
 * of pushback, passes mark and reset through, and carries a type code. It also serves as
 * ParserException.Context, so clones taken when an error occurs record where it happened.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.util.Debug;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public final class ReaderContext implements Cloneable, ParserException.Context {
  /**
   * checkType accepts only 1 through 6, so UNKNOWN fails its assertion.
   */
  public final static int UNKNOWN          = 0;
  public final static int TYPE_MAIN_DOCUMENT = 1;
  public final static int TYPE_INTERNAL_GE = 2;
  public final static int TYPE_EXTERNAL_GE = 3;
  public final static int TYPE_INTERNAL_PE = 4;
  public final static int TYPE_EXTERNAL_PE = 5;
  public final static int TYPE_PADDING      = 6;
  public final static int TYPE_MAX          = 6;

  Reader reader; //may be a buffered reader
  Reader stream; //our close is in control (not the mark and buffered reader)
  int type;
  String name;
  String value;
  com.tibco.io.uri.URI uri;

  int line = 1;
  int column = 1;
  int pushback;

  /**
   * The copy is shallow and still shares the reader. Clearing stream makes close on a clone do
   * nothing. If cloning fails, null is returned.
   */
  public Object clone() {
    try {
      Object o = super.clone();
      ((ReaderContext) o).stream = null;
      return o;
    } catch (Exception e) {
      return null;
    }
  }

  public com.tibco.io.uri.URI getURI() {
    return uri;
  }

  public String getValue() {
    return value;
  }

  public int getType() {
    checkType();
    return type;
  }

  public String getName() {
    return name;
  }

  protected void checkType() {
    if (type < 1 || type > 6) {
      Debug.assertTrue(false, "Invalid type: " + type);
    }
  }

  public void close() {
    try {
    	if(stream != null)
    		stream.close();
    } catch (IOException ioe) {
      // ignored
    }
  }

  /**
   * Only one character can wait in pushback; a second unread before a read throws EOFException.
   */
  public int unread(char c) throws EOFException {
    if (pushback != 0) {
      throw new EOFException();
    }
    pushback = c;
    return 0;
  }

  /**
   * A pushed-back character comes back without changing line or column. A newline moves to the
   * next line and sets column to 0, so the next character is counted as column 1.
   */
  public int read() throws IOException {
    int ch;
    if (pushback != 0) {
      ch = pushback;
      pushback = 0;
    } else {
      ch = reader.read();

      if (ch == '\n') {
        line++;
        column = 0;
      } else {
        column++;
      }
    }

    return ch;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }

  public boolean isInternal() {
    checkType();
    return type == TYPE_INTERNAL_GE || type == TYPE_INTERNAL_PE;
  }

  /**
   * For literal text the reader is a StringReader; for external inputs it is a BufferedReader.
   */
  public void mark(int p) throws IOException {
    reader.mark(p);
  }

  public void reset() throws IOException {
    reader.reset();
  }

  /**
   * Meant only for the main document: the name and value are empty, and reading goes through a
   * BufferedReader while stream keeps the raw reader for close.
   */
  public ReaderContext(Reader reader, int type, com.tibco.io.uri.URI uri) throws IOException {
    this (reader, type, "", "", uri);
    Debug.assertTrue(type == TYPE_MAIN_DOCUMENT,
                     "Constructor should only be used for main document. " +
                     "From then on, a URI should be given.");
    this.reader = new BufferedReader(reader);
  }

  public ReaderContext(Reader reader,
                       int type,
                       String name,
                       com.tibco.io.uri.URI uri) throws IOException {
    this (reader, type, name, "", uri);
    Debug.assertTrue(
    		type == TYPE_MAIN_DOCUMENT ||
    	    type == TYPE_EXTERNAL_GE || type == TYPE_EXTERNAL_PE || type == TYPE_PADDING,
        "Constructor should only be used for external references.");

    checkType();

    this.reader = new BufferedReader(reader);
  }

  /**
   * For an entity whose replacement text is given as a string; it reads through a StringReader
   * without buffering.
   */
  public ReaderContext(String reference,
                       int type,
                       String name,
                       String value,
                       com.tibco.io.uri.URI uri) {
    this (new StringReader(reference), type, name, value, uri);
    checkType();
  }

  /**
   * stream and reader start as the same object; the public reader constructors then put a buffered
   * wrapper in reader and leave stream for close.
   */
  private ReaderContext(Reader reader,
                        int type,
                        String name,
                        String value,
                        com.tibco.io.uri.URI uri) {
    this.stream = reader;
    this.reader = this.stream;

    this.type = type;
    this.name = name;
    this.value = value;
    this.uri = uri;

    checkType();
  }

}
