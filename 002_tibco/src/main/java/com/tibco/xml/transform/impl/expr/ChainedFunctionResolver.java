/*
 * Combines two function resolvers so that a caller queries a single object by expanded name and
 * arity.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Looks a function up in the first resolver, then in the second; the first shadows the second.
 * A null resolver is skipped.
 */
final class ChainedFunctionResolver implements QmFunctionResolver {

	private final QmFunctionResolver first;
	private final QmFunctionResolver second;

	public ChainedFunctionResolver(QmFunctionResolver first, QmFunctionResolver second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Only a null from the first triggers the second lookup; if both miss, or both resolvers are
	 * null, the result is null.
	 */
	public QmFunction getFunction(ExpandedName name, int arity) {
		QmFunction f = first != null ? first.getFunction(name, arity) : null;
		if (f == null && second != null) {
			f = second.getFunction(name, arity);
		}
		return f;
	}
}
