/*
 * An attribute seen as an application object, holding only its owner and its name. Reading or
 * writing the typed value goes straight to the owner's attribute-value methods, so the value is
 * never stored here and always reflects the owner's current state. It reports the ATTRIBUTE kind
 * and the attribute name. It has no children, attributes or local prefixes and a null parent, even
 * though it has an owner, and its own attribute and namespace setters do nothing.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.util.Iterator;

/**
 * A virtual application object that represents an attribute of its owner.
 */
final class AttributeApplicationObject implements XmlApplicationObject {
	private final XmlApplicationObject owner;
	private final ExpandedName attributeName;

	public ExpandedName[] getApplicationObjectAttributes() {
		return new ExpandedName[0];
	}

	public XmlApplicationObject[] getApplicationObjectChildren() {
		return new XmlApplicationObject[0];
	}

	public XmlTypedValue getApplicationObjectTypedValue() {
		// Read from the owner on each call, so a later change on the owner is seen here.
		return owner.getApplicationObjectAttributeValue(attributeName);
	}

	public void setApplicationObjectTypedValue(XmlTypedValue value) {
		// Written through to the owner under this attribute's name; nothing is cached locally.
		owner.setApplicationObjectAttributeValue(attributeName, value);
	}

	public XmlTypedValue getApplicationObjectAttributeValue(ExpandedName name) {
		return null;
	}
    public void setApplicationObjectAttributeValue(ExpandedName name, XmlTypedValue value) {
	}

	public XmlApplicationObject getApplicationObjectParent() {
		// Null even though owner is set: the owner is used only for value access, not exposed as a
		// parent.
		return null;
	}

	public Iterator getApplicationObjectLocalPrefixes() {
		return Iterators.EMPTY;
	}


	public String getApplicationObjectNamespaceForPrefix(String prefix) {
		return null;
	}

	public void setApplicationObjectNamespace(String prefix, String namespace) {
	}

	public void removeApplicationObjectNamespace(String prefix) {
	}

	public ExpandedName getApplicationObjectName() {
		return attributeName;
	}

	public XmlNodeKind getApplicationObjectNodeKind() {
		return XmlNodeKind.ATTRIBUTE;
	}


	public AttributeApplicationObject(XmlApplicationObject owner, ExpandedName attributeName) {
		this.owner = owner;
		this.attributeName = attributeName;
	}


}
