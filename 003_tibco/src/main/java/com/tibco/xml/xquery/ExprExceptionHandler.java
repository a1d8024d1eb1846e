/*
 * Receives expression exceptions by severity; each method may rethrow the exception it is given.
 */
package com.tibco.xml.xquery;

public interface ExprExceptionHandler {
  public void error(ExprException e) throws ExprException;
  public void fatalError(ExprException e) throws ExprException;
  public void warning(ExprException e) throws ExprException;
}
