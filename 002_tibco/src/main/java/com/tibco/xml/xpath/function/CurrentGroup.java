package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresNoArgs;

/**
 * Returns the current group of the context.
 */
class CurrentGroup extends FunctionCallBase {

	private CurrentGroup (ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new CurrentGroup(functionName, arguments);
			}
			
		};
	}

	/**
	 * @param focus is the ExprFocus in force.
	 * @return an XmlSequence of nodes and atoms.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length==0) {
			// The group comes from the context, not the focus, and is returned as the context
			// holds it.
			return context.getCurrentGroup();
		} else {
			throw new FunctionCallExceptionRequiresNoArgs(functionName);
		}
	}
	
	/**
	 * Reports false even though the call reads the current group from the context.
	 */
	public boolean isGroupingSensitive(){
		return false;
	}

}
