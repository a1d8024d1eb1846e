/*
 * Walks the child elements of a parent that carry one element name and, for each one, returns the
 * map entry whose key is read from that node, keeping tree and map in step. Subclasses change only
 * getMapKey; here the key is the string value of the unqualified name attribute. remove drops both
 * the map entry and the tree node of the element last returned.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

class WsdlNodeIterator implements Iterator {
    public boolean hasNext() {
        return nextNode != null;
    }

    public Object next() {
        if (nextNode == null) {
            throw new NoSuchElementException();
        }

        currentNode = nextNode;
        // The successor is found before the current entry is returned, so removing the current
        // node does not break the walk.
        nextNode = XiChild.getChildAfter(parent, currentNode, name);
        return getOrRemove(currentNode, false);
    }

    public void remove() {
        // currentNode is null before the first next and after a remove, so a second remove without
        // a next fails here.
        if (currentNode == null) {
            throw new IllegalStateException();
        }
        // The entry is dropped from the map while the node is still in the tree, so a prefixed
        // key resolves against its ancestors; then the node is detached.
        getOrRemove(currentNode, true);
        parent.removeChild(currentNode);
        /*
         * Don't try to remove again!
         */
        currentNode = null;
    }

    protected Object getMapKey(XiNode node) {
        XmlNode name = node.getAttribute(WsdlNamespace.getNamespace(null).getName("name"));
        if (name == null) {
            // A matching element without a name attribute cannot be mapped, so both next and
            // remove stop with this exception.
            throw new IllegalStateException("Cannot find name attribute for node");
        }
        return name.getStringValue();
    }

    private Object getOrRemove(XiNode node, boolean remove) {
        return !remove ? map.get(getMapKey(node)) : map.remove(getMapKey(node));
    }

    WsdlNodeIterator(XiNode parent, ExpandedName name, Map map, String namespace) {
        if (parent == null || name == null || map == null) {
            nextNode = null;
            currentNode = null;
        }

        this.parent = parent;
        this.name = name;
        this.map = map;
        m_namespace = namespace;

        nextNode = XiChild.getChild(this.parent, this.name);
    }

    private XiNode parent;

    private XiNode nextNode;

    private XiNode currentNode;

    private Map map;

    private ExpandedName name;

    protected String m_namespace;
}
