package com.tibco.xml.transform.model;

/**
 * Returns true if a given namespace is excluded.
 * 
 */
public interface TmExcludePrefixMapping {
    /**
     * Returns true if a given namespace is excluded.
     * 
     * @param ns The namespace.
     * @return Returns true iff the given namespace is excluded.
     */
    public boolean isExcludedPrefixMapping(String ns);
}
