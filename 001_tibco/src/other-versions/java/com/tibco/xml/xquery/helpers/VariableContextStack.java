package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.helpers.MapVariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * A stack of {@link VariableContext}.
 * <p>
 *
 */
class VariableContextStack implements VariableContext {
	/**
	 * Search the variable context stack, from top to bottom, for any
	 * variable context that contains a value for the key.
	 * @see VariableContext#getVariableValue(ExpandedName)
	 */
	public XmlSequence getVariableValue(ExpandedName key) {
		// Searches from top to bottom so upper contexts shadow lower ones. When the stack is empty
		// (top == -1), the loop is skipped. A context that returns null for a key defers to the
		// contexts below it.
		for (int i= top; i >= 0; i--) {
			XmlSequence value= contexts[i].getVariableValue(key);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Search the variable context stack, from top to bottom, for any
	 * variable context that contains the key.
	 *
	 * @see VariableContext#containsKey(ExpandedName)
	 */
	public boolean containsKey(ExpandedName key) {
		for (int i= top; i >= 0; i--) {
			if (contexts[i].containsKey(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Set a value in the top-level entry in the stack.
	 * 
	 * @see com.tibco.xml.channel.variable.VariableContext#setVariableValue(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlSequence)
	 */
	public void setVariableValue(ExpandedName key, XmlSequence value) {
	    // With an empty stack there is nowhere to store the value, so this throws.
	    if (top >= 0) {
	        contexts[top].setVariableValue(key, value);
	    } else {
	        throw new IllegalStateException("The variable stack is empty");
	    }
	}

	/**
	 * Push a new variable context.
	 *
	 * @param newContext Variable context to push.
	 */
	public void push(VariableContext newContext) {
		// Capacity doubles when full: 32, then 64, then 128.
		if (++top >= contexts.length) {
			VariableContext[] tmp= contexts;
			contexts= new VariableContext[contexts.length*2];
			System.arraycopy(tmp, 0, contexts, 0, tmp.length);
		}
		contexts[top]= newContext;
	}

    /**
     * Push a new, empty variable context.
     */
    public void pushNewScope() {
        if (++top >= contexts.length) {
            VariableContext[] tmp= contexts;
            contexts= new VariableContext[contexts.length*2];
            System.arraycopy(tmp, 0, contexts, 0, tmp.length);
        }
        contexts[top]= new MapVariableContext();
    }

	/**
	 * Pop the top variable context.
	 */
	public void pop() {
		// Must follow a matching push; with top == -1 this indexes -1 and throws. Clearing the
		// slot releases the popped context.
		contexts[top--]= null;
	}

	private VariableContext[] contexts= new VariableContext[32];
	/**
	 * -1 means the stack is empty; top is the index of the current context.
	 */
	private int top= -1;
}
