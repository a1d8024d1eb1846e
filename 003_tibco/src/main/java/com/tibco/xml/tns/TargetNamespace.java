package com.tibco.xml.tns;

import java.util.Iterator;

/**
 * Represents a set of named components in the same target namespace.
 * The set may be sourced from a single schema document, or the set may
 * be built by merging one or more documents. These components will all
 * have the same target namespace. The components will be grouped by
 * their types, for instance, global elements, types, attributes.
 */

public interface TargetNamespace {
    /**
     * Get the URI of the target namespace this set of components belongs to.
     */
    public String getNamespaceURI();

    /**
     * Get a component by local name.
     * <p>
     * Will throw <code>IllegalArgumentException</code> if type isn't a legal
     * component type.
     *
     * @param local the local name of the component.
     * @param type  the type of component this is.
     * @return the component or <b>null</b> if no component matches.
     */
    public TnsComponent getComponent(String local, int type) throws IllegalArgumentException;

    /**
     * Get the components of a particular type.
     * <p>
     * Will throw <code>IllegalArgumentException</code> if type isn't a legal
     * component type.
     *
     * @param type the type of component.
     */
    public Iterator/*<TnsComponent>*/ getComponents(int type) throws IllegalArgumentException;
}
