/*
 * Reports a variable that could not be resolved, by namespace and local name. A null namespace
 * picks key 1 with the local name only; any other namespace picks key 2 with local name then
 * namespace, in that order.
 */
package com.tibco.xml.xmlscript;

/**
 * Error raised when a variable can not be dereferenced.
 * 
 */

public class NoSuchVariableException extends XmlScriptException {

    /**
     * Either field may be null; only namespace is tested when building messages.
     */
    private String localName = null;

    private String namespace = null;

    /**
     * Returns the variable's namespace.
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Returns the variable's name.
     */
    public String getLocalName() {
        return localName;
    }

    public String getPatternKey() {

        if (namespace == null) {
            return "NoSuchVariableException1";
        } else {
            return "NoSuchVariableException2";
        }
    }

    public Object[] getArguments() {

        if (namespace == null) {
            return new Object[] { localName };
        } else {
            return new Object[] { localName, namespace };
        }
    }

    /** Constructor */
    public NoSuchVariableException(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

}
