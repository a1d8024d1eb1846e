/*
 * Reports an error about a namespace string, which it carries as the only message argument under a
 * fixed pattern key.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionNoFunctionsInNamespace extends QmExprException {

	private final String m_namespace;
	
	public QmExprExceptionNoFunctionsInNamespace(String namespace, QmExpr expr) {
		super("XPATH-100006", expr);
		// Null, empty and whitespace-only values are all rejected with NullPointerException; "  "
		// trims to length 0 and throws, while " a " passes and is stored untrimmed.
		if (namespace == null || namespace.trim().length() == 0) {
			throw new NullPointerException();
		}
		m_namespace = namespace;
	}
	
	public String getPatternKey() {
		return "XPATH-100006";
	}

	public Object[] getArguments() {
		return new Object[] {m_namespace};
	}
}
