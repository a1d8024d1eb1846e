/*
 * Lets a caller install the handler that receives expression exceptions.
 */
package com.tibco.xml.xquery;

public interface ExprExceptionSupplier {
  public void setExprExceptionHandler(ExprExceptionHandler eeh);
}
