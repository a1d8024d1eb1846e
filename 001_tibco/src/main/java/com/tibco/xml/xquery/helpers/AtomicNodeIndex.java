/*
 * Maps atomic values to the tree nodes that carry them, and answers lookups for a whole sequence
 * of keys. addNode fills a single HashMap, where each value first holds one node alone and
 * switches to a NodeSequence once a second, different node arrives. toNodeList reads that same
 * map.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.NodeListMapper;

import java.util.HashMap;

/**
 * An index from atomic values to the tree nodes that carry them.
 * 
 */
class AtomicNodeIndex implements NodeListMapper {

	/**
	 * Returns the node list for the first item that has an entry, so matches for later items are
	 * not merged in. An empty input, or one with no match, gives NodeSequence.EMPTY.
	 */
	public XmlNodeList toNodeList(XmlSequence values) {
		for (int j = 0, size= values.size(); j < size; j += 1) {
			XmlItem item= values.getItem(j);
			XmlAtomicValue value;
			if (item instanceof XmlAtomicValue) {
				value= (XmlAtomicValue) item;
			} else {
				value= ((XmlTreeNode) item).getTypedValue().getAtom(0);
			}
			XmlNodeList nodes= (XmlNodeList) index.get(value);
			if (nodes != null) {
				return nodes;
			}
		}
		return NodeSequence.EMPTY;
	}

	void addNode(XmlAtomicValue value, XmlTreeNode node) {
		XmlNodeList nodeList= (XmlNodeList) index.get(value);
		if (nodeList == null) {
			index.put(value, node);
		} else if (! nodeList.getNode(nodeList.size()-1).equals(node)) { // ignore duplicates
			if (nodeList instanceof NodeSequence) {
				((NodeSequence)nodeList).add(node);
			} else {
				// the existing entry is an XmlNode
				NodeSequence ns= new NodeSequence(nodeList);
				index.put(value, ns);
				ns.add(node);
			}
		}
	}

	private final HashMap/*<XmlAtomicValue,XmlNode|NodeSequence>*/ index= new HashMap();

	public AtomicNodeIndex() {}
}
