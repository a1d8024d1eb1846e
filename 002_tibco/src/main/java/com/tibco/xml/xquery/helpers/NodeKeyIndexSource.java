/*
 * Stores KeyIndex objects by key ExpandedName for a single tree node fixed at construction.
 * putKeyIndex replaces any index already stored under the same name, and getKeyIndex returns null
 * for a name that was never put.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.KeyIndex;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the key indexes built for one tree node.
 */
final class NodeKeyIndexSource implements KeyIndexCache {
	/**
	 *  treeNode must not be null
	 */
	public NodeKeyIndexSource(XmlTreeNode treeNode) {
		this.treeNode = treeNode;
	}

	public XmlTreeNode getTreeNode() {
		return treeNode;
	}

	public KeyIndex getKeyIndex(ExpandedName keyName) {
		return (KeyIndex) keyIndexes.get(keyName);
	}

	public void putKeyIndex(ExpandedName keyName, KeyIndex keyIndex) {
		keyIndexes.put(keyName, keyIndex);
	}

	private final XmlTreeNode treeNode;

	private final Map keyIndexes = new HashMap();
}
