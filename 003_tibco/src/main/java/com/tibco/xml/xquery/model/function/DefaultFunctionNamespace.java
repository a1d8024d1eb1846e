/*
 * Holds the functions of one namespace URI in a map keyed by local name, together with a load
 * error message, a suggested prefix and a built-in flag. Callers fill it through add and the
 * setters and then call lock. After that, every mutator throws IllegalStateException while the
 * getters keep working. The URI is fixed at construction.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionIterable;
import com.tibco.xml.xquery.model.QmFunctionNamespaceMutable;

import java.util.HashMap;

/**
 * Semi mutable implementation of function namespace.
 */
public final class DefaultFunctionNamespace
     implements QmFunctionNamespaceMutable 
{    
    /**
     * A raw map from local name to QmFunction; adding the same name twice keeps only the later
     * function.
     */
    private HashMap functions = new HashMap();
    private String loadErrorMessage;
    private final String namespaceUri;
    private boolean builtIn;
    private String suggestedPrefix;
    private boolean locked = false;

    /**
     * Constructor.
     */
    public DefaultFunctionNamespace(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    
    //QmFunctionNamespace interface
    /**
     * {@inheritDoc}
     */
    public QmFunction getFunction(String localName) {
        // Returns null when no function was added under the name.
        return (QmFunction)functions.get(localName);
    }

    /**
     * {@inheritDoc}
     */
    public void add(String name, QmFunction func) {
        checkNotLocked();
        this.functions.put(name, func);
    }
    
    /**
     * {@inheritDoc}
     */
    public QmFunctionIterable getFunctions() {
        // The iterable wraps the map's live values view, so later iterations see functions added
        // since. The iteration order is the HashMap's order, not the order of adding.
        return new FunctionCollectionIterable(functions.values());
    }

    /**
     * {@inheritDoc}
     */
    public String getLoadErrorMessage() {
        return this.loadErrorMessage;
    }

    public void setLoadErrorMessage(String loadErrorMessage) {
        checkNotLocked();
        this.loadErrorMessage = loadErrorMessage;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getNamespaceURI() {   
        return this.namespaceUri;
    }

    /**
     * {@inheritDoc}
     */
    public String getSuggestedPrefix() {
        return this.suggestedPrefix;
    }

    public void setSuggestedPrefix(String suggestedPrefix) {
        checkNotLocked();
        this.suggestedPrefix = suggestedPrefix;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isBuiltIn() {
        return this.builtIn;
    }
    
    public void setBuiltIn(boolean builtIn) {
        checkNotLocked();
        this.builtIn = builtIn;
    }

    //locking
    /**
     * {@inheritDoc}
     */
    public void lock() {
        // There is no unlock: once set, the flag stays true for the life of the object.
        this.locked = true;
    }
    
    private void checkNotLocked() {
        if (locked) {
            throw new IllegalStateException("Locked");
        }
    }
}
