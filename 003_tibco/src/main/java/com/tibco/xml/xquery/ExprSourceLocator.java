package com.tibco.xml.xquery;

import javax.xml.transform.SourceLocator;

/**
 * A source locator that can wrap exceptions.
 */
public interface ExprSourceLocator extends SourceLocator {
  
  /**
   * Converts any exception into an ExprException, so located errors share one type.
   */
  public ExprException wrap(Exception e);
  
}
