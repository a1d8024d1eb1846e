/*
 * An immutable namespace declaration seen as an application object, holding only a prefix and a
 * namespace URI. Its name is built from "xmlns" and the prefix, and its typed value is the URI as
 * an untyped atomic value. It has no parent, children, attributes or local prefixes. Setting the
 * typed value throws, while the attribute and namespace setters do nothing.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;

import java.util.Iterator;

/**
 * A virtual application object that represents a namespace declaration.
 */
final class NamespaceApplicationObject implements XmlApplicationObject {
	private final String prefix;
	private final String namespaceUri;

	/**
	 * Always NAMESPACE, whatever prefix or URI it holds.
	 */
	public XmlNodeKind getApplicationObjectNodeKind() {
		return XmlNodeKind.NAMESPACE;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getNamespace() {
		return namespaceUri;
	}

	public ExpandedName[] getApplicationObjectAttributes() {
		return new ExpandedName[0];
	}

	public XmlApplicationObject[] getApplicationObjectChildren() {
		return new XmlApplicationObject[0];
	}

	public XmlTypedValue getApplicationObjectTypedValue() {
		// A new value object is built on each call, wrapping the stored URI.
		return new XmlUntypedAtomicValue(namespaceUri);
	}

    public void setApplicationObjectTypedValue(XmlTypedValue value) {
        // The value is fixed at construction, so any attempt to change it fails with an unchecked
        // exception.
        throw new RuntimeException();
    }
    
    public XmlApplicationObject getApplicationObjectParent() {
		return null;
	}

	public Iterator getApplicationObjectLocalPrefixes() {
		return Iterators.EMPTY;
	}


	public String getApplicationObjectNamespaceForPrefix(String prefix) {
		return null;
	}

	public XmlTypedValue getApplicationObjectAttributeValue(ExpandedName name) {
		return null;
	}

    /**
     * Silently ignored, since a namespace node carries no attributes.
     */
    public void setApplicationObjectAttributeValue(ExpandedName name, XmlTypedValue value) {
	}

    public void setApplicationObjectNamespace(String prefix, String namespace) {
	}

	public void removeApplicationObjectNamespace(String prefix) {
	}

	public ExpandedName getApplicationObjectName() {
		// Built from "xmlns" and the stored prefix, so two objects with the same prefix but
		// different URIs report the same name.
		return ExpandedName.makeName("xmlns", this.prefix);
	}


	public NamespaceApplicationObject(String prefix, String namespaceUri) {
		this.prefix = prefix;
		this.namespaceUri = namespaceUri;
	}


}
