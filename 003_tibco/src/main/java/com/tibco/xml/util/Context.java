package com.tibco.xml.util;

/**
 * A Context represents the namespace context of an element in a document.
 * This interface is used by the ContextSaxSink methods that are used for DOM
 * creation.
 */
public interface Context {

    /**
     * Gets the parent context.
     *
     * @return the parent context or null if it does not exist...
     */
    public Context getParent();

    /**
     * Gets the namespace of the context.
     *
     * @return the namespace name or null if there is no namespace.
     */
    public String getNamespace();
    /**
     * Gets the prefix of the context.
     *
     * @return the prefix or null.
     */
    public String getPrefix();

    /**
     * Gets the local name of the context.
     *
     * @return the local name (never null).
     */
    public String getName();
}
