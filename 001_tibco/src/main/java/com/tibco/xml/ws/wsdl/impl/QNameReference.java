package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;

/**
* This class represents an instance of a QName reference. It records the
* namespace kind and component kind of the component which is being referenced
* as well as the QName being referenced, and an optional <code>kind</code>.
*/
public class QNameReference {

	private Class namespaceKind;
	private int componentKind;
	private ExpandedName qName;
	/**
	 * Null when the three-argument constructor is used. With no setter, it stays fixed after
	 * construction.
	 */
	private String kind;

	public QNameReference(
		Class namespaceKind,
		int componentKind,
		ExpandedName qName,
		String kind) {
		this.namespaceKind = namespaceKind;
		this.componentKind = componentKind;
		this.qName = qName;
		this.kind = kind;
	}

	public QNameReference(
		Class namespaceKind,
		int componentKind,
		ExpandedName qName) {
		this(namespaceKind, componentKind, qName, null);
	}

	public Class getNamespaceKind() {
		return this.namespaceKind;
	}

	/**
	 * The namespace kind, component kind and QName can be changed after construction; the kind
	 * cannot.
	 */
	public void setNamespaceKind(Class namespaceKind) {
		this.namespaceKind = namespaceKind;
	}

	public int getComponentKind() {
		return this.componentKind;
	}

	public void setComponentKind(int componentKind) {
		this.componentKind = componentKind;
	}

	public ExpandedName getQName() {
		return this.qName;
	}

	public void setQName(ExpandedName qName) {
		this.qName = qName;
	}

	public String getKind() {
		return this.kind;
	}
}
