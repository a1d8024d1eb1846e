package com.tibco.xml.xquery;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprNode;

/**
 * Compiling from a string reports failures as SyntaxException. Compiling a parsed tree reports
 * them as ExprException.
 */
public interface XQueryCompiler {

	/**
	 * Evaluate the potential {@link SmSequenceType} of this {@link ExprNode} within the given <code>args</code>.
	 * @return the {@link SmSequenceType} of this {@link ExprNode}.
	 */
	SmSequenceType evalType(ExprNode tree, XQueryStaticArgs args, ExprEnvironment env);

	/**
	 * @throws ExprException if something goes wrong.
	 */
	XQueryExpr compile(ExprNode tree, XQueryStaticArgs args) throws ExprException;

	/**
	 * @throws SyntaxException if something goes wrong.
	 */
	XQueryExpr compile(String expression, XQueryStaticArgs args) throws SyntaxException;
}
