/*
 * Holds the one signature object for document, built when the class loads and returned by
 * getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * document: the documents named by the URIs, against an optional base node.
 */
final class DocumentFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new DocumentFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private DocumentFunction() {
		// Returns any number of nodes. The URI argument accepts nodes or atomic values, and the
		// base argument is at most one node.
		super(StandardSequenceTypes.repeatingNode,
				StandardSequenceTypes.repeatingNodeOrAny,
				StandardSequenceTypes.optionalNode);
	}
}
