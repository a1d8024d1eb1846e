package com.tibco.xml.util;

/**
 * An interface for a mapping of prefixes to namespaces.
 *
 */
public interface NamespaceMap {

    /**
     * @param prefix the alias in the string
     * @return the namespace for the alias
     */
    public String getNamespace(String prefix);

}
