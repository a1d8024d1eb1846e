package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Mechanism for storing bindings of a main module and all its
 * library modules.
 *
 * Each binding can be assigned an index in the registry.
 * These indexes can be used to quickly retrieve an associated binding
 * from a runtime context.
 *
 * Library module bindings can be registered using their namespace URIs,
 * as well as their associated root nodes.
 * This allows the modules to be looked up later, using same mechanism
 * as for variable resolution.
 */
interface BindingIndex {

    /**
     * Registers a binding in this registry.
     *
     * @param moduleNS namespace URI associated with the module
     * @param binding set of bindings
     * @return index assigned to this set of bindings
     */
    public int register(String moduleNS, XQueryContext binding);

    /**
     * Finds the registered binding set by its namespace URI.
     *
     * @param namespaceURI namespace URI of the module.
     * @return set of bindings registered for this URI, or <code>null</code>
     *      if there has been no module registered for this namespace URI
     */
    public XQueryContext findByName(String namespaceURI);

    /**
     * Finds the registered binding set matching the root node
     * of a library module.
     *
     * @param node root node associated with a library module
     * @return set of bindings if this node is a root of some
     *        library module, <code>null</code> otherwise.
     */
    public XQueryContext findByNode(XmlTreeNode node);
}
