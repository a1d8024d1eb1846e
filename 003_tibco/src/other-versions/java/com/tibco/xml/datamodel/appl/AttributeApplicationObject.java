/*
 * Represents one attribute of an owning application object as an object in its own right. It keeps
 * only the owner and the attribute name, and it reads and writes its typed value by calling the
 * owner's attribute-value methods with that name. It reports the ATTRIBUTE kind and has no
 * attributes, children, local prefixes or parent.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.util.Iterator;

final class AttributeApplicationObject implements XmlApplicationObject {

	private final XmlApplicationObject owner;
	private final ExpandedName name;
	
	public AttributeApplicationObject(XmlApplicationObject owner, ExpandedName name) {
		this.owner=owner;
		this.name=name;
	}

	public ExpandedName[] getApplicationObjectAttributes() {
		return new ExpandedName[0];
	}
	
	public XmlApplicationObject[] getApplicationObjectChildren() {
		return new XmlApplicationObject[0];
	}
	
	public Iterator getApplicationObjectLocalPrefixes() {
		return Iterators.EMPTY;
	}

	public XmlNodeKind getApplicationObjectNodeKind() {
		return XmlNodeKind.ATTRIBUTE;
	}

	public ExpandedName getApplicationObjectName() {
		return name;
	}

	public String getApplicationObjectNamespaceForPrefix(String prefix) {
		return null;
	}

	public XmlApplicationObject getApplicationObjectParent() {
		return null;
	}

	public XmlTypedValue getApplicationObjectTypedValue() {
		// The value is fetched from the owner on every call and nothing is cached here, so this
		// object always reflects the owner's current value for the name.
		return owner.getApplicationObjectAttributeValue(name);
	}

	public void setApplicationObjectTypedValue(XmlTypedValue value) {
		owner.setApplicationObjectAttributeValue(name,value);
	}

	public XmlTypedValue getApplicationObjectAttributeValue(ExpandedName name) {
		return null;
	}

	public void setApplicationObjectAttributeValue(ExpandedName name, XmlTypedValue value) {
	}

	public void setApplicationObjectNamespace(String prefix, String uri) {
	}

	public void removeApplicationObjectNamespace(String prefix) {
	}

}
