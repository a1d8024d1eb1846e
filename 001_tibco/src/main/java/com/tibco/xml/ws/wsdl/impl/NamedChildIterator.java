package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * <p>
 * An iterator over the named children of an element returning the Java objects held in 
 * a map under the key of each child. By default the key is the value of the child's 
 * 'name' attribute. Removing an entry also removes the corresponding child element.
 * </p>
 */
class NamedChildIterator implements Iterator {

    private XiNode node;
    private XiNode nextNode;
    private XiNode lastNode;
    private Map map;
    private ExpandedName name;
    protected String keyName;

    /**
     * The parent node, the name of the child elements to find and the collection to look up the 
     * Java objects in.
     */
    NamedChildIterator(XiNode node, ExpandedName name, Map map, String keyName) {
        // The first matching child is fetched here, so hasNext is valid before the first next.
        if ((node == null) || (name == null) || (map == null)) {
            this.nextNode = null;
            this.lastNode = null;
        }
        this.node = node;
        this.name = name;
        this.map = map;
        this.keyName = keyName;
        nextNode = XiChild.getChild(this.node, this.name);
    }

    @Override
    public boolean hasNext() {
        if (nextNode != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object next() {
        if (nextNode == null) {
            throw new NoSuchElementException();
        }
        lastNode = nextNode;
        // Advances before returning. remove can then delete lastNode without losing the position.
        nextNode = XiChild.getChildAfter(node, lastNode, name);
        // Null when the map has no entry for the child's key.
        return lookupEntry(lastNode, false);
    }

    @Override
    public void remove() {
        if (lastNode == null) {
            throw new IllegalStateException();
        }
        // The element is removed before the map entry, and the key is still read from the detached
        // node. Clearing lastNode makes a second remove throw.
        node.removeChild(lastNode);
        lookupEntry(lastNode, true);
        lastNode = null;
    }
    
    /**
     * Throws IllegalStateException when the child has no name attribute. keyName is not used here.
     */
    protected Object getKey(XiNode xiNode) {
        XiNode nameNode = xiNode.getAttribute(WsdlNamespace.getNamespace(null).getName("name"));
        if (nameNode == null) {
            throw new IllegalStateException("Cannot find name attribute for node");
        }
        return nameNode.getStringValue();
    }

    private Object lookupEntry(XiNode node, boolean remove) {
        if (!remove) {
            return map.get(getKey(node));
        }
        return map.remove(getKey(node)); 
    }
}
