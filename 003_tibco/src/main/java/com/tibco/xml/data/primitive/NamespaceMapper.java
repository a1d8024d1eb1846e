package com.tibco.xml.data.primitive;

import java.util.Iterator;

/**
 * A NamespaceMapper represents a set of namespaces, including location
 * information, and allows namespace registration.
 *
 */
public interface NamespaceMapper
    extends NamespaceContextRegistry, PrefixToNamespaceResolver {

    /**
     * Looks up the assigned prefix, or generates a new one.
     */
    String registerOrGetPrefixForNamespaceURI(
            String namespaceURI);

    /**
     * Looks up the assigned prefix, or generates a new one.
     *
     * @param prefixToUse  The preferred prefix.
     * @param namespaceURI The namespace URI.
     * @return The assigned prefix, or a newly generated prefix.
     */
    String registerOrGetPrefixForNamespaceURI(
            String prefixToUse,
            String namespaceURI);


    /**
     * Declared public so callers can clone through this interface; Object.clone is protected.
     */
    public Object clone();

    void removePrefix(String prefix);

    /**
     * One overload is keyed by prefix, the other by namespace URI alone.
     */
    void registerLocation(String prefix, String location);
    void registerLocation(String namespaceURI);

    boolean addNamespaceURI(String prefix, String namespaceURI);

    Iterator getNamespaceIterator();

    void mergeNamespaces(NamespaceMapper namespaceMapper);

    Iterator getNoNamespaceLocations();
}
