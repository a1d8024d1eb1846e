package com.tibco.xml.adom.impl;

/**
 * Simple cursor interface for iterating hierarchicals
 * <p/>
 *
 *
 */
public interface Cursor {

    /**
     * Returns a Cursor which represents a child node located immediately below.
     *
     * @param name
     * @param namespace
     * @return a Cursor or null if no child node with the given name and namespace was found.
     * @throws Exception
     */
    public Cursor descend(String name, String namespace) throws Exception;

    /**
     * @param name
     * @param namespace
     * @return null if no value corresponds to the given name and namespace
     * @throws Exception
     */
    public String getValue(String name, String namespace) throws Exception;

    /**
     * @return true if another node is available.
     * @throws Exception
     */
    public boolean advance() throws Exception;

}
