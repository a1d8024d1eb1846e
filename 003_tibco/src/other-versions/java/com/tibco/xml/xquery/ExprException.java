package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * An exception that can happen at XPath execution time.
 *
 */
public class ExprException extends LocaleIndependentException {
  /** An explanation message for the exception */
  protected final String m_message;
  /** The exception being wrapped */
  private final Exception m_embedded;

  /**
   * Must stay in step with getPatternKey: message and inherited cause give two arguments, either
   * one alone gives one, neither gives none.
   */
  public Object[] getArguments() {
    if(m_message != null) {
      if(m_cause != null) {
        return new Object[]{m_message, m_cause.getMessage()};
      } else {
        return new Object[]{m_message};
      }
    } else {
      if(m_cause != null) {
        return new Object[]{m_cause.getMessage()};
      } else {
        return new Object[0];
      }
    }
  }

  /**
   * Each key matches the argument count from getArguments; the bundle must define all four.
   */
  public String getPatternKey() {
    if(m_message != null) {
      if(m_cause != null) {
        return "ExprExceptionMessageCause";
      } else {
        return "ExprExceptionMessage";
      }
    } else {
      if(m_cause != null) {
        return "ExprExceptionCause";
      } else {
        return "ExprException";
      }
    }
  }

  public ExprException() {
    m_message = null;
    m_embedded = null;
  }
  /**
   * Constructs an expression exception based on an exception it is wrapping
   * @param embedded The exception it is wrapping
   */
  public ExprException(Exception embedded) {
    // The wrapped exception goes to the superclass and is also kept for getException; constructors
    // without one leave it null.
    super(embedded);
    m_message = null;
    m_embedded = embedded;
  }

  public ExprException(String message) {
    m_message = message;
    m_embedded = null;
  }

  public ExprException(String message, Exception embedded) {
    super(embedded);
    m_message = message;
    m_embedded = embedded;
  }

  /**
   * @see com.tibco.util.exceptions.LocaleIndependentException#getResourceBundleBaseName()
   */
  public String getResourceBundleBaseName() {
    // The bundle name follows this class's package, so it moves with the class.
    return StripQualifiers.getPackageName(ExprException.class)
              + ".ExprException";
  }

  public Exception getException() {
    return m_embedded;
  }

}
