package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.Expr;

/**
 * A specialized expression that has a name.
 */
interface TypedNamedExpr extends Expr {
	/**
	 * Get the name of the typed expression.
	 * @return  an ExpandedName.
	 */
	public ExpandedName getName3();

	/**
	 * Get the type of the typed expression.
	 * @return     the static type.
	 */
	SmSequenceType getSequenceType();
}
