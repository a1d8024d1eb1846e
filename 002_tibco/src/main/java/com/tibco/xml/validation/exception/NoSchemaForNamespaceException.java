package com.tibco.xml.validation.exception;

/**
 * Thrown if there is no schema document corresponding to a namespace.
 */
public class NoSchemaForNamespaceException extends ValidationException
{

    /**
     * Slot 0 holds the namespace URI that has no schema, which getNamespaceUri casts back.
     */
    private Object[] m_arguments = new Object[1];
    
    /**
     * Constructs an instance with the specified namespace.
     * @param namespaceUri The namespace
     */
    public NoSchemaForNamespaceException(String namespaceUri)
    {
        m_arguments[0] = namespaceUri;
    }
    
    /**
     * Returns the namespace.
     * @return The namespace
     */
    public String getNamespaceUri()
    {
        return (String) m_arguments[0];
    }

    public String getPatternKey()
    {
        return "NoSchemaForNamespaceException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
