package com.tibco.xml.xquery.model;

/**
 * Function namespace that allows changes after creation.
 */
public interface QmFunctionNamespaceMutable extends QmFunctionNamespace {

    /**
     * Add a function to this namespace.
     * @param localName local name of function to add
     * @param function function to add
     */
    void add(String localName, QmFunction function);

    /**
     * Lock this function namespace from further changes.
     */
    void lock();
}
