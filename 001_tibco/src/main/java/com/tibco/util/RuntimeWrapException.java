package com.tibco.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A subclass of the RuntimeException used for embedding a culprit
 * throwable.
 */
public class RuntimeWrapException
    extends
        RuntimeException
{

  /**
    Prints our stack trace to the specified stream.
    @param pw A <code>PrintWriter</code> object.
    */
  public void printStackTrace(PrintWriter pw) {
    // With a culprit, only this exception's own message is printed, followed by the culprit's
    // trace. super.getMessage is used so the culprit's message does not print twice. This
    // exception's own frames are not printed.
    if (culprit != null) {
      String m = super.getMessage();
      if (m != null) pw.println(m);
      culprit.printStackTrace(pw);
    } else {
      super.printStackTrace(pw);
    }
  }

  /**
    Prints our stack trace to the specified stream.
    @param ps A <code>PrintStream</code> object.
    */
  public void printStackTrace(PrintStream ps) {
    if (culprit != null) {
      String m = super.getMessage();
      if (m != null) ps.println(m);
      culprit.printStackTrace(ps);
    } else {
      super.printStackTrace(ps);
    }
  }

  /**
    Prints our stack trace to <code>System.err</code>. If the embedded
    exception has a message, that message will be printed prefixing
    the embedded exception's message dump. This is to assist with
    legibility, rather than to guarantee that no information is lost
    in the case where a message-embedding exception embeds another
    message-embedding exception.
    */
  public void printStackTrace() {
    // Delegating means an override of the PrintStream version also applies here.
    printStackTrace(System.err);
  }

  /**
    Returns the concatenation of this exception's message and the
    culprit's message.
    */
  public String getMessage() {
    // The result is never null. For example, "load failed" with culprit "no file" gives "load
    // failed:\nno file", and with no messages at all it is an empty string.
    StringBuffer sb = new StringBuffer();
    String m;
    m = super.getMessage();
    if (m != null) sb.append(m);
    if (culprit != null) {
      String cm = culprit.getMessage();
      if (cm != null) {
        if (m != null) sb.append(":\n");
        sb.append(cm);
      }
    }
    return sb.toString();
  } // end of getMessage


  /**
    Returns the embedded culprit throwable or <code>null</code> if one was
    not passed to the constructor.
    */
  public Throwable getWrappedException() {
    return culprit;
  }

  /**
    Creates a <code>RuntimeWrapException</code> with data embedded from
    the exception passed in.
    @param s A string for primary exception's message.
    @param culprit An exception to embed and to use as source for a secondary message.
    */
  public RuntimeWrapException(String s, Throwable culprit) {
    // Only our own text goes to the superclass. getMessage adds the culprit's message when asked.
    super(s); // Message string is our own.
    this.culprit = culprit;
  }
  
  /**
    Creates a <code>RuntimeWrapException</code> with data embedded from
    the exception passed in.
    */
  public RuntimeWrapException(Throwable culprit) {
    // With a null message, getMessage returns the culprit's message alone.
    this(null,culprit);
  }

  /* The embedded exception. */
  protected Throwable culprit;
}
