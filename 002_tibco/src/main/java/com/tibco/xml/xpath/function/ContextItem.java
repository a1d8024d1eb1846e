package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresNoArgs;

/**
 * Returns the current item of the context.
 */
class ContextItem extends FunctionCallBase {

	private ContextItem (ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new ContextItem(functionName, arguments);
			}
			
		};
	}

	/**
	 * Fixed priority returned for this call.
	 */
	public int getPriority(){
		return 8;
	}
	
	/**
	 * The item is read from the context's current item, never from the focus, so the focus passed
	 * in is ignored.
	 */
	public boolean isFocusDependent(){
		return false;
	}
	
	/**
	 * @param focus is the ExprFocus in force.
	 * @return an XmlSequence of nodes and atoms.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length==0) {
			XmlItem contextItem = context.getCurrentItem();
			if (contextItem != null){
				// The item itself is returned as a one-item sequence.
				return contextItem;
			}
			// No current item yields an empty sequence.
			return ItemSequence.EMPTY;
		} else {
			throw new FunctionCallExceptionRequiresNoArgs(functionName);
		}
	}
	
}
