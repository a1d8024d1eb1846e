/*
 * Leaf node that reports the XSL namespace-alias name and stores a local name and a namespace URI
 * through plain setters. getValue returns the local name and getSystemId returns the URI; both
 * stay null until set. hasChildren is always false and getChildren returns the shared EMPTY array.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.ProcessingNode;
import com.tibco.xml.transform.names.XslNames;

public class NamespaceNode extends AbstractNamespaceConstructor implements
		ProcessingNode {

	private String localName;

	private String namespaceUri;

	public NamespaceNode(Node2 parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getExpandedName() {
		return XslNames.XSL_NAMESPACE_ALIAS;
	}

	public String getValue() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getSystemId() {
		return namespaceUri;
	}

	public void setNamespaceUri(String namespaceUri) {
		this.namespaceUri = namespaceUri;
	}

	public boolean hasChildren() {
		return false;
	}

	public Node2[] getChildren() {
		return EMPTY;
	}

}
