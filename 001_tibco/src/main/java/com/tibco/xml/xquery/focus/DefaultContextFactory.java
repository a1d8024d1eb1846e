/*
 * Stateless singleton that implements ContextFactory by building one new decorator per call:
 * SequenceTypeContext for createContext, VariableContext2 for wrapVariable and
 * ComponentProviderContext for wrapComponentProvider. Null arguments are rejected with
 * NullPointerException by those constructors, not here.
 */
package com.tibco.xml.xquery.focus;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprContext2;

final class DefaultContextFactory implements ContextFactory {
	
	private static final DefaultContextFactory INSTANCE = new DefaultContextFactory(); 
	
	public static DefaultContextFactory getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Private, so that INSTANCE, handed out by getInstance, is the only instance.
	 */
	private DefaultContextFactory() {
	}
	
	public ExprContext2 createContext(SmSequenceType sequenceType,
			ExprContext2 context) {
		return new SequenceTypeContext(sequenceType, context);
	}
	public ExprContext2 wrapVariable(ExpandedName variableName, SmSequenceType sequenceType,
			ExprContext2 context) {
		return new VariableContext2(variableName, sequenceType, context);
	}
	public ExprContext2 wrapComponentProvider(SmComponentProviderEx componentProvider,
			ExprContext2 context) {
		return new ComponentProviderContext(componentProvider, context);
	}


}
