/*
 * Answers lookups for schema-type constructor calls with one shared signature, chosen by argument
 * count alone.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * Resolves the constructor functions of the XML Schema namespace, such as xs:int(...): each takes
 * one optional atomic value and gives one optional atomic value of the named type.
 */
class XmlSchemaFunctionLibrary implements FunctionResolver {

	private static final FunctionResolver INSTANCE = new XmlSchemaFunctionLibrary();

	/**
	 * One signature serves every constructor, since its result type is optionalAny whatever type
	 * is named.
	 */
	private static final XQueryFunction CONSTRUCTOR = new SignatureFunction(StandardSequenceTypes.optionalAny,
			StandardSequenceTypes.optionalAny);

	public static final FunctionResolver getInstance() {
		return INSTANCE;
	}

	/**
	 * Every constructor takes exactly one argument; another arity gives null.
	 */
	public XQueryFunction getFunction(ExpandedName name, int argCount) {
		// The name is never read, so any one-argument call gets CONSTRUCTOR, whatever local name
		// it uses.
		return argCount == 1 ? CONSTRUCTOR : null;
	}

	private XmlSchemaFunctionLibrary() {
	}
}
