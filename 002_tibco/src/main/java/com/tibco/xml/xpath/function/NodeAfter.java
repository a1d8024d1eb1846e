/*
 * Implements a two-argument XPath function that tells whether the first node comes after the
 * second in node order. execute evaluates each argument, and getSingleItem requires each result to
 * hold exactly one tree node. isAfter then compares the two nodes, and the answer is returned as
 * XsBoolean.TRUE or FALSE.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;

/**
 * Node order comparison: true if the first node follows the second.
 */
class NodeAfter extends FunctionCallBase {
	
    private NodeAfter(ExpandedName functionName, Expr[] args) 
    {
        super(functionName, args);
    }
    
    public static FunctionCallExprConstructor createConstructor() 
    {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) 
            {
                return new NodeAfter(functionName, arguments);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException 
    {
    	// Any count other than two is rejected before either argument is evaluated.
    	if (arguments.length != 2) {
    		throw new FunctionCallException(functionName.getLocalName()+"() requires two or three arguments.");
    	}
    	XmlItem item1;
    	try {
    		// The argument number passed to getSingleItem is one-based and used only in messages.
    		// The index in the rewrapped error is zero-based.
    		item1 = getSingleItem(arguments[0].execute(focus, context), 1);
    	}
    	catch (ExprException e) {
    		throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
    	}
    	XmlItem item2;
    	try {
    		item2 = getSingleItem(arguments[1].execute(focus, context), 2);
    	}
    	catch (ExprException e) {
    		throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
    	}
        
        return isAfter(item1, item2) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

	/**
	 * Get a single tree node item from a sequence.
	 */
	private XmlItem getSingleItem(XmlSequence sequence, int argumentNumber) throws ExprException {
		// Empty sequences, multi-item sequences and atomic values are each reported with the
		// one-based parameter number. An item that is neither a tree node nor atomic raises a
		// plain RuntimeException.
		if (sequence.isEmpty()) {
			throw new FunctionCallException(functionName.getLocalName()+": parameter" + argumentNumber + " has no items.");
		}
		// isSingleton is tested only after isEmpty, so reaching the final throw means the sequence
		// has two or more items.
		if (sequence.isSingleton()) {
			XmlItem item = sequence.getItem(0);
			if (item instanceof XmlTreeNode) {
				return item;
			}
			else if (item instanceof XmlAtomicValue) {
				throw new FunctionCallException(functionName.getLocalName()+": parameter" + argumentNumber + " is an atomic value.");
			}
			else {
				throw new RuntimeException();
			}
		}
		throw new FunctionCallException(functionName.getLocalName()+": parameter" + argumentNumber + " has multiple items.");
	}

	/**
	 * Returns whether item1 comes after item2 in node order.
	 */
	private static boolean isAfter(XmlItem item1, XmlItem item2) {
		/* False if item1 is not an ordered tree node; true if only item2 is not;
		 * otherwise true when item1 compares greater than item2. */
		if (item1 instanceof XmlTreeNode2) {
			if (item2 instanceof XmlTreeNode2) {
				XmlTreeNode2 treeNode1 = (XmlTreeNode2)item1;
				XmlTreeNode2 treeNode2 = (XmlTreeNode2)item2;
				// Only a strictly positive compare result gives true. Zero or a negative result
				// falls through to the final false.
				if (treeNode1.compare(treeNode2) > 0) {
					return true;
				}
			}
			else {
				// For example, an XmlTreeNode2 checked against a tree node that is not an
				// XmlTreeNode2 gives true, while the reverse pairing gives false.
				return true;
			}
		}		
		return false;
	}

}
