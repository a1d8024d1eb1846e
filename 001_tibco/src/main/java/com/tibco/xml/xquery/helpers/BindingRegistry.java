package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.HashMap;

/**
 * Maps nodes associated with module namespaces to their
 * bindings.  Assigns each new binding an index which can
 * be used to quickly retrieve the binding from a runtime context.
 */
final class BindingRegistry implements BindingIndex {

    /**
     * Maps namespace URI to binding.
     */
    private HashMap nameToBinding = new HashMap();

    /**
     * Maps root nodes to bindings associated with them.
     */
    private HashMap nodeToBinding = new HashMap();

    /**
     * Maps bindings to indexes.
     */
    private HashMap bindingToIndex = new HashMap();

    /**
     * Pre-incremented before use, so the first index handed out is 1. Index 0 is never assigned,
     * and indexOf uses -1 for an unregistered binding.
     */
    private int indexCounter = 0;

    /**
     * @see com.tibco.xml.xquery.helpers.BindingIndex#register(java.lang.String, com.tibco.xml.xquery.helpers.XQueryContext)
     */
    public int register(String moduleNS, XQueryContext binding) {
        // check if binding already registered under different namespace
        Integer index = (Integer)bindingToIndex.get(binding);
        // Registering the same binding again returns its first index. The new namespace is then
        // not recorded, so findByName does not find the binding under it.
        if (index != null) {
            return index.intValue();
        }
        else if (moduleNS != null) { // module
            // A different binding under an existing namespace replaces the name and node lookups.
            // The earlier binding keeps its index.
            nameToBinding.put(moduleNS, binding);
            nodeToBinding.put(binding.getRoot(), binding);
        }

            // create a new index
        bindingToIndex.put(binding, new Integer(++indexCounter));
        return indexCounter;
    }

    /**
     * Returns the index of a previously registered binding, or -1 if it has not been registered.
     */
    public int indexOf(XQueryContext binding) {
        Integer index = (Integer)bindingToIndex.get(binding);
        return ((index == null) ? -1 : index.intValue());
    }

    /**
     * @see com.tibco.xml.xquery.helpers.BindingIndex#findByName(java.lang.String)
     */
    public XQueryContext findByName(String namespaceURI) {
        return (XQueryContext)nameToBinding.get(namespaceURI);
    }

    /**
     * @see com.tibco.xml.xquery.helpers.BindingIndex#findByNode(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public XQueryContext findByNode(XmlTreeNode node) {
        return (XQueryContext)nodeToBinding.get(node);
    }
}
