package com.tibco.xml.validation;

import org.xml.sax.SAXException;

/**
 * Schema exception.
 * 
 */
public class SchemaException extends SAXException
{
  /**
   * Returns the message prefixed with "schema exception: ", followed by
   * the message of the nested exception, if any.
   */
  public String getMessage()
  {
    // The two messages are joined with no separator. Own message "bad" and nested "oops" give
    // "schema exception: badoops".
    StringBuffer msg = new StringBuffer();
    msg.append("schema exception: ");
    String smsg = super.getMessage();
    if (smsg != null)
    msg.append(smsg);
    Throwable t = getException();
    if (t != null)
    {
      smsg = t.getMessage();
      if (smsg != null)
      msg.append(smsg);
    }
    return msg.toString();
  }
  
  /**
   * Create a Schema exception.
   * 
   * @param message
   *          The error or warning message.
   */
  public SchemaException(String message)
  {
    super(message);
  }

  /**
   * Create a Schema exception.
   * 
   * @param message
   *          The error or warning message.
   * @param t
   *          nested exception object.
   */
  public SchemaException(String message, Exception t)
  {
    super(message, t);
  }
}
