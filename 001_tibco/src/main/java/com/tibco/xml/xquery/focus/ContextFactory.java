package com.tibco.xml.xquery.focus;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprContext2;

/**
 * SPI for creating appropriate {@link ExprContext2} implementations
 * that decorate an existing {@link ExprContext2}.  
 */
public interface ContextFactory {

	/**
	 * Decorate a given {@link ExprContext2} with the specified {@link SmSequenceType}.
	 * @param sequenceType the {@link SmSequenceType} to associate with this context
	 * @param context the context being decorated
	 * @return the resulting context
	 */
	public ExprContext2 createContext(SmSequenceType sequenceType, ExprContext2 context);
	
	/**
	 * Decorate a given {@link ExprContext2} with a variable of the specified name and type.
	 * @param variableName the name of the variable
	 * @param sequenceType the sequence type of the variable
	 * @param context the context being decorated
	 * @return the resulting context
	 */
	public ExprContext2 wrapVariable(ExpandedName variableName,
			SmSequenceType sequenceType,
			ExprContext2 context);
	
	/**
	 * Decorate a given {@link ExprContext2} with the specified component provider.
	 * @param componentProvider the component provider
	 * @param context the context being decorated
	 * @return the resulting context
	 */
	public ExprContext2 wrapComponentProvider(SmComponentProviderEx componentProvider,
			ExprContext2 context);
}
