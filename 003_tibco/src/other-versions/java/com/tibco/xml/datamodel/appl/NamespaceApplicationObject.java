/*
 * Represents a namespace binding of a prefix to a URI as an application object of kind NAMESPACE.
 * Its name is built from the prefix under the namespace "xmlns", and its value is the URI as an
 * untyped atomic value. Both fields are final, so the binding cannot change after construction.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;

import java.util.Iterator;

final class NamespaceApplicationObject implements XmlApplicationObject {

	private final String prefix;
	private final String uri;
	
	public NamespaceApplicationObject(String prefix,String uri) {
		this.prefix=prefix;
		this.uri=uri;
	}
	
	public XmlNodeKind getApplicationObjectNodeKind() {
		return XmlNodeKind.NAMESPACE;
	}

	public String getPrefix() {
		return prefix;
	}
	
	public String getUri() {
		return uri;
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

	public ExpandedName getApplicationObjectName() {
		// makeName takes the namespace first and the local name second, as XiAttribute's call
		// shows. So prefix "xs" yields a name whose namespace is "xmlns" and whose local name is
		// "xs".
		return ExpandedName.makeName("xmlns",prefix);
	}

	public String getApplicationObjectNamespaceForPrefix(String prefix) {
		return null;
	}

	public XmlApplicationObject getApplicationObjectParent() {
		return null;
	}

	public XmlTypedValue getApplicationObjectTypedValue() {
		// A new untyped value wrapping the URI is created on each call.
		return new XmlUntypedAtomicValue(uri);
	}

	public void setApplicationObjectTypedValue(XmlTypedValue value) {
		throw new RuntimeException();
	}

	public XmlTypedValue getApplicationObjectAttributeValue(ExpandedName name) {
		return null;
	}

	public void setApplicationObjectAttributeValue(ExpandedName name, XmlTypedValue value) {
	}

	public void setApplicationObjectNamespace(String prefix,String uri) {
		
	}

	public void removeApplicationObjectNamespace(String prefix) {
		
	}

}
