package com.tibco.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Never throws. It records reported exceptions in arrival order, and the caller reads getErrorList
 * after parsing.
 */
public class 
SAXErrorHandler
  implements ErrorHandler
{
  public 
  SAXErrorHandler
    (
    )
    {
      this( false ); // don't keep warnings
    }

    public
    SAXErrorHandler
    ( boolean withWarnings
    )
    {
      setKeepWarnings(withWarnings);
    }

  /** @see ErrorHandler */
    public void
  warning
    ( SAXParseException exception
    )
    throws SAXException
    {
      // Checked at report time, so toggling during a parse affects only later warnings.
      if ( isKeepWarnings() )
      {
        getErrorList().add ( exception );
      }
    }
    
  /** @see ErrorHandler */
    public void
  error
    ( SAXParseException exception
    )
    throws SAXException
    {
      getErrorList().add ( exception );
    }
    
  /** @see ErrorHandler */
    public void
  fatalError
    ( SAXParseException exception
    )
    throws SAXException
    {
      getErrorList().add ( exception );
    }
    
    public List
  getErrorList
    (
    )
    {
      // Created on first use. The live list is returned, so callers' changes affect this handler.
      if ( errors == null )
      {
        errors = new ArrayList ();
      }
      return errors;
    }
    
    public void
  clear
    (
    )
    {
      // Empties the list but keeps the same instance, so earlier references see it cleared.
      getErrorList().clear();
    }

  // Fields

    List errors;

/**
* When this is set, the warning() method will add to the error list.
* The default value is false, which ignores warnings completely.
*/
public boolean
isKeepWarnings
  (
  )
  {
    return keepWarnings;
  }

public void
setKeepWarnings
  ( boolean keep
  )
  {
    keepWarnings = keep;
  }

  boolean keepWarnings = false;
}
