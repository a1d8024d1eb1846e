/*
 * Wraps another exception and exposes only its message text as the single argument for a fixed
 * pattern key.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionWrapException extends QmExprException {

	private final Exception m_exception;

	/**
	 * The wrapped exception is stored without a check, so a null one makes getArguments throw
	 * NullPointerException when it calls getMessage.
	 */
	public QmExprExceptionWrapException(Exception exception, QmExpr expr) {
		super("XPATH-300001", expr);
		m_exception = exception;
	}
	
	public String getPatternKey() {
		return "XPATH-300001";
	}

	public Object[] getArguments() {
		return new Object[] {m_exception.getMessage()};
	}
}
