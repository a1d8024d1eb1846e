package com.tibco.xml.xquery.model;

/**
 * Unchangeable namespace of functions
 */
public interface QmFunctionNamespace {

    /**
     * @return an informational message in the case that this function namespace has failed to load.
     */
    String getLoadErrorMessage();

    /**
     * A suggested prefix for this function namespace.
     * @return suggested prefix.
     */
    String getSuggestedPrefix();

    /**
     * @return true if this is a built in function namespace.
     */
    boolean isBuiltIn();

    /**
     * @return the namespace URI corrsponding to the namespace of these bindings.
     */
    String getNamespaceURI();

    /**
     * Each call to iterator() on the result gives a new iterator, so the functions can be walked
     * more than once.
     */
    QmFunctionIterable getFunctions();

    /**
     * @param localName the local name of the function
     * @return the function for the given identifying name or null if the function is not found
     */
    QmFunction getFunction(String localName);
}
