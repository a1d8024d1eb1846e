/*
 * Maps atomic values to the nodes that carry them: add2 fills the map while an index is built, and
 * get answers key sequences from it. A value first holds the bare node, which the casts treat as a
 * node list, and becomes a NodeSequence when a second distinct node arrives.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.KeyIndex;

import java.util.HashMap;

/**
 *         Internal class that indexes nodes by atomic value.
 */
class NodeKeyIndex implements KeyIndex {

    private final HashMap nodesByValue;

    public NodeKeyIndex() {
        super();
        nodesByValue = new HashMap();
    }

    /**
     * Returns the list for the first key item that has an entry. A node item is looked up by the
     * first atom of its typed value, and an empty key or no hit gives NodeSequence.EMPTY.
     */
    public XmlNodeList get(XmlSequence key) {
        for (int i = 0, size = key.size(); i < size; i++) {
            XmlItem item = key.getItem(i);
            XmlAtomicValue atom;
            if (item instanceof XmlAtomicValue) {
                atom = (XmlAtomicValue)item;
            } else {
                XmlTreeNode tn = (XmlTreeNode)item;
                atom = tn.getTypedValue().getAtom(0);
            }
            XmlNodeList nodes = (XmlNodeList)nodesByValue.get(atom);
            if (nodes != null) {
                return nodes;
            }
        }
        return NodeSequence.EMPTY;
    }

    /**
     * Add a node to the index with the given AtomicValue.
     */
    void add2(XmlAtomicValue value, XmlTreeNode node) {
        XmlNodeList existing = (XmlNodeList)nodesByValue.get(value);
        if (existing == null) {
            nodesByValue.put(value, node);
        } else if (!existing.getNode(existing.size() - 1).equals(node)) {
            NodeSequence ns;
            if (existing instanceof NodeSequence) {
                ns = (NodeSequence)existing;
            } else {
                ns = new NodeSequence(existing);
                nodesByValue.put(value, ns);
            }
            ns.add(node);
        }
    }
}
