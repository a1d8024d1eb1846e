package com.tibco.xml.validation;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
* A simple implementation of SAX's ErrorHandler that merely prints the
* errors and warning to a stream.
*
*/
public class PrintWriterErrorHandler implements ErrorHandler
{
  
  /**
   * Whether to show warnings or not.
   */
  protected boolean showWarnings = true;
   
  /**
   * Output writer.
   */
  protected PrintWriter output;
        
  /**
   * Called by the parser on warnings.
   *
   */
  public void warning (SAXParseException e) throws SAXException
  {
    // With showWarnings false, warnings are dropped without a trace. Errors are always printed.
    if (showWarnings)
      {
      output.print ("Warning");
      message (e);
      }
  }
  
  /**
   * Called by the parser on errors.
   *
   */
  public void error (SAXParseException e) throws SAXException
  {
    // A typical line reads "Error at a.xsd line 3, column 5: msg". With no system id and no
    // location, it is just "Error: msg".
    output.print ("Error");
    message (e);
  }

  /**
   * Prints the location and message of the exception.
   * 
   */
  protected void message (SAXParseException e)
  {
    String systemId;
    int line, column;

    systemId = e.getSystemId ();
    // Each location part is printed only when known. SAX reports -1 for an unknown line or column.
    if (systemId != null)
    {
        output.print (" at ");
        output.print (systemId);
    }

    line = e.getLineNumber ();
    if (line >= 0)
      output.print (" line " + line);

    column = e.getColumnNumber ();
    if (column >= 0)
      output.print (", column " + column);

    output.println (": " + e.getMessage ());
    // The flush is needed because a writer wrapped around a PrintStream has no autoflush. Without
    // it, the text could stay buffered.
    output.flush();
  }
  
  /**
   * Called by the parser on fatal errors.
   *
   */
  public void fatalError (SAXParseException e) throws SAXException
  {
    // Fatal errors are thrown, not printed, so parsing stops and nothing is written.
    throw e; // rethrow it.
  }
  
  /**
   * Construct an error handler instance with the specified output stream.
   *
   */
  public PrintWriterErrorHandler (PrintStream output)
  {
    this (output, true);
  }
  
  /**
   * Construct an error handler instance with the specified output stream.
   *
   */
  public PrintWriterErrorHandler (PrintStream output, boolean showWarnings)
  {
    // The PrintWriter is created without autoflush, which is why message() flushes.
    this.output = new PrintWriter(output);
    this.showWarnings = showWarnings;
  }   

  /**
   * Construct an error handler instance with the specified output writer.
   *
   */
  public PrintWriterErrorHandler (PrintWriter output)
  {
    this (output, true);
  }
  
  /**
   * Construct an error handler instance with the specified output writer.
   *
   */
  public PrintWriterErrorHandler (PrintWriter output, boolean showWarnings)
  {
    // The writer is used as given and is never closed here.
    this.output = output;
    this.showWarnings = showWarnings;
  }   
}
