/*
 * Holds variable values in nested scopes as parallel name and value arrays, with frameStarts
 * marking where each scope begins, and chains to an optional parent for names not found locally.
 * pushContext and popContext bracket scopes, and setVariableValue appends to the current one. Name
 * lookups scan newest first, so inner bindings shadow outer ones. The index getters read by
 * position, either relative to the current scope or from entry 0.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.VariableProvider2;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * Implementation of Variable context
 */ 
public final class VariableSupport implements VariableContext, VariableProvider2 {
    
    /**
     * Only the constructor that takes a VariableContext sets this; null ends the lookup chain.
     */
    private final VariableProvider parent; 
    
    public VariableSupport() {
       parent = null;
    }
    
    public VariableSupport(VariableContext parent) {
        this.parent = parent;
    }
    
    public void reset() {
        depth = -1;
        size = 0;
    }
    
    /**
     * Enter a new variable scope.
     */
    public void pushContext() {
        depth++;
        // The outermost scope always starts at entry 0, so it needs no frameStarts slot;
        // popContext resets size to 0 for it.
        if (depth == 0) {
            return;
        }
        if (frameStarts == null) {
            frameStarts = new int[8];
        } else if (depth >= frameStarts.length) {
            int[] tmp = frameStarts;
            frameStarts = new int[frameStarts.length*2];
            System.arraycopy(tmp, 0, frameStarts, 0, tmp.length);
        }
        frameStarts[depth] = size;
    }

    /**
     * Exit the current variable scope, discarding the variables declared in it.
     */
    public void popContext() {
        if (depth == 0) {
            size = 0;
        } else {
            // Moves size back to where this scope began, discarding its bindings without clearing
            // the array slots.
            size = frameStarts[depth];  
        }
        depth--;
    }

    public void setVariableValue(ExpandedName name, XmlSequence value) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (names == null) {
            names = new ExpandedName[8];
            values = new XmlSequence[8];
        } else if (size >= names.length) {
            ExpandedName[] nameTmp = names;
            names = new ExpandedName[names.length*2];
            System.arraycopy(nameTmp, 0, names, 0, nameTmp.length);
            XmlSequence[] valTmp = values;
            values = new XmlSequence[values.length*2];
            System.arraycopy(valTmp, 0, values, 0, valTmp.length);
        }
        names[size] = name;
        values[size] = value;
        size++;
    }
    
    public XmlSequence getVariableValue(ExpandedName name) {
        for (int i = size-1; i >= 0; i--) {
            if (name.localName == names[i].localName &&
                    name.namespaceURI == names[i].namespaceURI) {
                return values[i];
            }
        }
        if (parent != null) {
            return parent.getVariableValue(name);
        }
        return null;
    }
    
    public XmlSequence getLocalVariableByIndex(int index) {
        // Local index 0 is the first variable of the current scope. For example, at depth 2 with
        // frameStarts[2] = 5, index 1 reads values[6]; at depth 0 or below the offset is 0, so
        // local and global indexes coincide.
        return values[index+((depth>0)?frameStarts[depth]:0)];
    }

    public XmlSequence getGlobalVariableByIndex(int index) {
        // Global indexes count from entry 0, whatever the current scope is.
        return values[index];
    }
    
    public boolean containsKey(ExpandedName name) {
        for (int i = size-1; i >= 0; i--) {
            if (name.localName == names[i].localName &&
                    name.namespaceURI == names[i].namespaceURI) {
                return true;
            }
        }
        // A name that is missing here gives false, after the parent is asked if one exists,
        // whereas getVariableValue returns null.
        return parent != null && parent.containsKey(name);
    }
    
    private int depth = -1;
    private ExpandedName[] names;
    private XmlSequence[] values;
    private int size = 0;
    private int[] frameStarts;
}
