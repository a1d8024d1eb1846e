/*
 * Keeps a stack of variable scopes over one global context, with the newest scope at the head of a
 * linked list. Callers pair pushScope with popScope around a block. Reads and writes in between go
 * to the head scope, and each method decides when to fall back to the globals or write to them.
 */
package com.tibco.xml.c.context;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.helpers.SimpleVariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

import java.util.LinkedList;

// Variables are looked up in the innermost scope first, then in the global context.
public class ScopedVariableContext implements VariableContext {

    private final LinkedList scopes = new LinkedList();
    private final VariableContext globals = new SimpleVariableContext();

    public boolean containsKey(ExpandedName name) {
        // Only the head scope is checked, and scopes pushed earlier are not searched. A variable
        // from an outer block is therefore invisible once a new scope is pushed.
        if(!scopes.isEmpty() && ((VariableContext) scopes.getFirst()).containsKey(name)) {
            return true;
        }
        return globals.containsKey(name);
    }

    public XmlSequence getVariableValue(ExpandedName name) {
        VariableProvider returnVariableProvider;
        XmlSequence returnresult;
        if(!scopes.isEmpty()) {
            returnVariableProvider = (VariableContext) scopes.getFirst();
            if(returnVariableProvider.containsKey(name)) {
                returnresult = returnVariableProvider.getVariableValue(name);
            } else {
                returnresult = globals.getVariableValue(name);
            }
        } else {
            returnresult = globals.getVariableValue(name);
        }
        return returnresult;
    }

    public void setVariableValue(ExpandedName name, XmlSequence value) {
        VariableContext vcontext;
        // While any scope is open, both branches write to the head scope. A name already held in
        // globals gets a shadowing entry there instead of an update.
        if(!scopes.isEmpty()) {
            vcontext = (VariableContext) scopes.getFirst();
            if(vcontext.containsKey(name)) {
                vcontext.setVariableValue(name, value);
            } else {
                vcontext.setVariableValue(name, value);
            }
        } else {
            globals.setVariableValue(name, value);
        }
    }

    public void pushScope() {
        scopes.addFirst(new SimpleVariableContext());
    }

    public void popScope() {
        // LinkedList throws NoSuchElementException here when no scope is open.
        scopes.removeFirst();
    }

    public int unsupported() {
        throw new UnsupportedOperationException();
    }
}
