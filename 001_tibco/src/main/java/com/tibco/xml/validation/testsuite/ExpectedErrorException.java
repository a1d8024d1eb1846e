package com.tibco.xml.validation.testsuite;

import org.xml.sax.SAXException;

 /**
  * Recognized as a requested error exception
  */

class ExpectedErrorException extends SAXException {
  /**
   * A SAXException subclass that MultiPassValidationTest accepts as success for files expected to
   * be invalid.
   */
  public ExpectedErrorException(String anErrMsg) {
    super(anErrMsg);
  }
}
