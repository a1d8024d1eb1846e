/*
 * Stacks variable contexts so that lookups search from the most recent push downward, letting
 * inner scopes shadow outer ones, while writes go only to the top context.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.helpers.DefaultVariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

class VariableContextStack implements VariableContext {

    private VariableContext[] contexts;
    /**
     * Index of the top context, -1 when empty; slots above it are null.
     */
    private int top;

    public VariableContextStack() {
        this.contexts = new VariableContext[32];
        this.top = -1;
    }

    public boolean containsKey(ExpandedName key) {
        for (int i = top; i >= 0; i--) {
            if (contexts[i].containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-null value from the top down, or null if no context has one.
     */
    public XmlSequence getVariableValue(ExpandedName name) {
        for (int i = top; i >= 0; i--) {
            XmlSequence result = contexts[i].getVariableValue(name);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public void setVariableValue(ExpandedName name, XmlSequence value) {
        if (top >= 0) {
            contexts[top].setVariableValue(name, value);
        } else {
            throw new IllegalStateException("The variable stack is empty");
        }
    }

    /**
     * Growth doubles the array: the 33rd push copies 32 entries into a 64-slot array.
     */
    public void push(VariableContext context) {
        top++;
        if (top >= contexts.length) {
            VariableContext[] s = contexts;
            contexts = new VariableContext[contexts.length * 2];
            System.arraycopy(s, 0, contexts, 0, s.length);
        }
        contexts[top] = context;
    }

    public void pushNew() {
        top++;
        if (top >= contexts.length) {
            VariableContext[] s = contexts;
            contexts = new VariableContext[contexts.length * 2];
            System.arraycopy(s, 0, contexts, 0, s.length);
        }
        contexts[top] = new DefaultVariableContext();
    }

    /**
     * Clears the slot so the popped context is no longer referenced. This needs a prior push,
     * since with top at -1 the index is out of bounds.
     */
    public void pop() {
        contexts[top--] = null;
    }
}
