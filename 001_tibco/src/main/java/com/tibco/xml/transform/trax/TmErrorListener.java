/*
 * Reports transformation problems by printing one line per event to the out stream, which is
 * standard error unless reassigned. Each line is built from a location prefix and a flattened
 * chain of nested exception messages. Warnings and recoverable errors are only printed, so
 * processing goes on. Fatal errors are printed and then rethrown, which stops the caller. The two
 * static helpers are public, so an exception can be formatted without a listener.
 */
package com.tibco.xml.transform.trax;

import java.io.PrintStream;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMLocator;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

class TmErrorListener implements ErrorListener {
  /**
   * The field is neither private nor final, so code in the package can redirect output before
   * events arrive.
   */
  PrintStream out = System.err;

  public void warning(TransformerException e) throws TransformerException {
      String s = "warning: "
              + getLocationMessage(e)
              + "; "
              + getExpandedMessage(e)
              ;
      out.println(s);
  }

  /**
   * Receive notification of a recoverable error.
   * @param e The error information encapsulated in an exception.
   * @throws TransformerException
   */
  public void error(TransformerException e) throws TransformerException {
      String s = "error: "
              + getLocationMessage(e)
              + "; "
              + getExpandedMessage(e)
              ;
      out.println(s);
  }

  /**
   * Receive notification of a non-recoverable error.
   * @param e The error information encapsulated in an exception.
   * @throws TransformerException
   */
  public void fatalError(TransformerException e) throws TransformerException {
      String s = "fatalError: "
              + getLocationMessage(e)
              + "; "
              + getExpandedMessage(e)
              ;
      out.println(s);
      // Rethrowing is what makes a fatal error abort the caller; without it the transform would
      // carry on after the message.
      throw e;
  }

  public static String getLocationMessage(TransformerException e) {

    SourceLocator sourceLocator = e.getLocator();
    if (sourceLocator == null) {
      return "";
    }
    String s = "";
    if (sourceLocator instanceof DOMLocator) {
      Node n = ((DOMLocator)sourceLocator).getOriginatingNode();
      s = s + "at " + n.getNodeName() + ' ';
    }
    s = s + "on line " + sourceLocator.getLineNumber() + ' ';
    if (sourceLocator.getColumnNumber() != -1)
        s = s + "column " + sourceLocator.getColumnNumber() + ' ';
    s = s + "of " + sourceLocator.getSystemId() + ':';

    return s;
  }

  public static String getExpandedMessage(TransformerException e) {
      String m = "";
      Throwable ex = e;
      while (ex != null) {
          String exm = ex.getMessage();
          // A null message becomes empty. Every string ends with the empty string, so such a link
          // adds nothing to the collected text.
          if (exm == null) {
              exm = "";
          }
          // Don't say "TRaX Transform Exception" or repeat the message already collected:
          if (( ! exm.equals("TRaX Transform Exception"))
                  && ( ! m.endsWith(exm))) {
              if (! m.equals("")) {
                  m = m + ": ";
              }
              m = m + ex.getMessage();
          }
          // The walk goes into wrapped causes only through the TransformerException and
          // SAXException accessors; any other throwable ends the chain. For example,
          // TransformerException("bad") wrapping SAXException("bad") yields just "bad", because
          // the repeated message is dropped.
          if (ex instanceof TransformerException) {
              ex = ((TransformerException)ex).getException();
          } else if (ex instanceof SAXException) {
              ex = ((SAXException)ex).getException();
          } else {
              ex = null;
          }
      }
      return m;
  }

}
