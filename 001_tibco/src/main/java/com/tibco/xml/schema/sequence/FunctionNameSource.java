/*
 * Supplies the XPath text for a function call by appending "()" to a bare function name, so "sum"
 * renders as "sum()".
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmSequenceTypeSource;

/**
 * Sequence type source for a function, eg sum()
 *
 */
final class FunctionNameSource implements SmSequenceTypeSource {
	public String getXPath(NamespaceToPrefixResolver nsr) {
		return functionName + "()";
	}

	public FunctionNameSource(String functionCall) {
		// Null names and names already ending in "()" are rejected.
		if (functionCall == null) throw new NullPointerException();
		if (functionCall.endsWith("()")) {
			throw new IllegalArgumentException();
		}
		this.functionName = functionCall;
	}

	private final String functionName;
}
