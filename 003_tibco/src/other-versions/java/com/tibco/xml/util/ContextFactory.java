package com.tibco.xml.util;

/**
 * The ContextFactory provides a method to create new context objects that are
 * used in ContextSaxSink operations performed on a Model.
 */
public interface ContextFactory {
    /**
     * Creates a context that represents the namespace declaration as an
     * attribute for the parent context.
     * Example
     * <root xmlns="abc">
     *   in this case the returned context would represent xmlns attribute and
     *   "abc" would be the value of that attribute.
     * </root>
     *
     * @param namespace the namespace URI.
     * @param context the namespace context.
     * @return the context representing the namespace.
     * @throws IllegalArgumentException if namespace is not valid.
     */
    public Context createContext(String namespace, NamespaceMap context)
            throws IllegalArgumentException;

    /**
     * Creates a context for the given name below the given parent.
     *
     * @param parent the parent of the context to be created.
     * @param name the name of the content to be created.
     * @return the context for the given parent and name.
     * @throws IllegalArgumentException for invalid qualifed name.
     */
    public Context createContext(Context parent, String name)
        throws IllegalArgumentException;

}
