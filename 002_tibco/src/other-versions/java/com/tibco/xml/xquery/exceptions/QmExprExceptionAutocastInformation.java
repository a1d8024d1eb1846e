/*
 * Reports information about an automatic cast involving a named function, under pattern key
 * XPATH-300001, and passes that function's expanded name as the only message argument.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionAutocastInformation extends QmExprException
{
	private final ExpandedName m_functionName;

	public QmExprExceptionAutocastInformation(ExpandedName functionName, QmExpr expr)
	{
		super("XPATH-300001", expr);
		// Stored as given with no null check; getArguments hands back the same reference.
		m_functionName = functionName;
	}

	public String getPatternKey()
	{
		return "XPATH-300001";
	}

	public Object[] getArguments()
	{
		return new Object[] { m_functionName };
	}

}
