/*
 * Declares a source locator that can wrap an exception as an ExprException.
 */
package com.tibco.xml.xquery;

import javax.xml.transform.SourceLocator;

public interface ExprExceptionFactory extends SourceLocator {
	ExprException createExprException(final Exception e);

}
