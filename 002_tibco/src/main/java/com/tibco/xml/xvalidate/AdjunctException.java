/*
 * Abstract base for the package's adjunct errors: it names the message resource bundle, and each
 * subclass supplies a pattern key and message arguments.
 */
package com.tibco.xml.xvalidate;

import com.tibco.util.exceptions.LocaleIndependentException;

abstract class AdjunctException extends LocaleIndependentException {

  public AdjunctException() {
    super();
  }

  public AdjunctException(Throwable cause) {
    super(cause);
  }

  public String getResourceBundleBaseName() {
    
    return "com/tibco/xml/xvalidate/AdjunctMessages";
  }
}
