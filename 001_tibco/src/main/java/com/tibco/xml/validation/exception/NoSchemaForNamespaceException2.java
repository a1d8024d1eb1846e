package com.tibco.xml.validation.exception;

/**
 * A validation exception indicating that no schema could be found for a given namespace.
 * 
 */
public class NoSchemaForNamespaceException2 extends ValidationExceptionBase {
    /**
     * This single slot holds the namespace, which is inserted as {0} in the pattern.
     */
    private Object[] arguments= new Object[1];

    /**
     * Returns the namespace which has no schema.
     * 
     */
    public String getNamespace() {
        return (String)arguments[0];
    }

    public String getPatternKey() {
        // The key omits the "2" suffix so that it matches the entry in
        // ValidationExceptionResources.
        return "NoSchemaForNamespaceException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //---------------------------------------------------
    public NoSchemaForNamespaceException2(String namespace) {
        arguments[0]= namespace;
    }
}
