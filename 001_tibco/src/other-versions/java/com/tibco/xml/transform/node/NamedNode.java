package com.tibco.xml.transform.node;

import com.tibco.util.CursorSource;

/**
 * A Node2 carrying prefix-to-namespace declarations and options, with the prefix as key.
 */
public interface NamedNode extends Node2 {

    /**
     * @param prefix
     *            (the key)
     * @param namespace
     *            (the value)
     */
    public void declareNamespace(String prefix, String namespace);

    /**
     * @return the options
     */
    public CursorSource getOptions();

    /**
     * @param prefix
     * @return namespace associated with this prefix
     */
    public String lookupNamespace(String prefix);
}
