package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.helpers.DefaultVariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * A VariableContext implementation which supports nested scoping of variables.
 *
 */
class VariableContextStack implements VariableContext {

    /**
     * Slot 0 holds the outermost scope and vstack[top] the innermost. top is -1 while empty.
     */
    private VariableContext[] vstack;
    private int top = -1;

    public VariableContextStack() {
        this.vstack = new VariableContext[32];
    }

    /**
     * Returns true if the named variable is present in this context.
     *
     * @param varName the variable to query for
     * @return         true if the named variable is present in this context.
     */
    public boolean containsKey(ExpandedName varName) {
        // Scopes are searched from innermost to outermost, so an inner binding shadows an outer
        // one of the same name.
        for (int i=top; i>=0; i--) {
            if (vstack[i].containsKey(varName)) {
                return true;
            }
        }
        return false;
    }

    public XmlSequence getVariableValue(ExpandedName varName) {
        XmlSequence res;
        for (int i=top; i>=0; i--) {
            res = vstack[i].getVariableValue(varName);
            // A null value counts as absent and the search continues outward. Null is returned
            // only when no scope yields a value.
            if (res != null) {
                return res;
            }
        }
        return null;
    }
    public void setVariableValue(ExpandedName varName, XmlSequence value) {
        // Writes go only to the innermost scope; an outer binding of the same name is hidden, not
        // changed.
        if (top >= 0) {
            vstack[top].setVariableValue(varName, value);
        }
        else {
            throw new IllegalStateException("The variable stack is empty");
        }
    }

    /**
     * Pushes the given VariableContext onto this VariableContextStack as the current
     * scope.
     * @param vc the VariableContext to push.
     */
    public void push(VariableContext vc) {
        top++;
        // The capacity doubles when full, so the 33rd push grows it from 32 to 64 slots.
        if (top >= vstack.length) {
            VariableContext[] old = vstack;
            vstack = new VariableContext[2*vstack.length];
            System.arraycopy(old, 0, vstack, 0, old.length);
        }
        vstack[top] = vc;
    }

    public void pushDefault() {
        top++;
        if (top >= vstack.length) {
            VariableContext[] old = vstack;
            vstack = new VariableContext[2*vstack.length];
            System.arraycopy(old, 0, vstack, 0, old.length);
        }
        vstack[top] = new DefaultVariableContext();
    }

    /**
     * Pops the top scope from this VariableContextStack.
     */
    public void pop() {
        // Clearing the slot drops the reference to the popped scope. Each pop must follow a push,
        // because popping an empty stack throws ArrayIndexOutOfBoundsException.
        vstack[top--] = null;
    }
}
