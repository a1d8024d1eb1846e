/*
 * Holds, for one key, a map from atomic values to the nodes that carry them, filled by add while
 * KeyManager builds it and read through get afterwards.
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
 * Maps atomic key values to the nodes indexed under them.
 */
class ValueNodeIndex implements KeyIndex {

    /**
     * Each value is a lone XmlTreeNode or a NodeSequence; lookups rely on the key values' equals
     * and hashCode.
     */
    private final HashMap index = new HashMap();

    public ValueNodeIndex() {
    }

    public XmlNodeList get(XmlSequence keys) {
        for (int i = 0, size = keys.size(); i < size; i++) {
            final XmlItem key = keys.getItem(i);
            // Node keys are looked up by the first atom of their typed value.
            final XmlAtomicValue aKey = (key instanceof XmlAtomicValue) ? (XmlAtomicValue) key : ((XmlTreeNode)key).getTypedValue().getAtom(0);
            final XmlNodeList result = (XmlNodeList)index.get(aKey);
            // The first key with an entry wins: for keys (a, b) both present only a's nodes
            // return, and an empty sequence yields NodeSequence.EMPTY.
            if (result != null) {
                return result;
            }
        }
        return NodeSequence.EMPTY;
    }

    void add(XmlAtomicValue key, XmlTreeNode node) {
        final XmlNodeList result = (XmlNodeList)index.get(key);
        if (result == null) {
            // a single node is stored as is and promoted to a NodeSequence on the next distinct node
            index.put(key, node);
        }
        else {
            // Only the last stored node is compared, so a node added twice in a row under one key
            // is kept once, but a repeat after another node is stored again.
            if (!result.getNode(result.size() - 1).equals(node)) {
                if (result instanceof NodeSequence) {
                    ((NodeSequence)result).add(node);
                }
                else {
                    final NodeSequence newResult = new NodeSequence(result);
                    index.put(key, newResult);
                    newResult.add(node);
                }
            }
        }
    }
}
