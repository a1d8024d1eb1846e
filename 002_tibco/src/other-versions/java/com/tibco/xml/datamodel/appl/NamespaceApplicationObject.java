/*
 * Represents one prefix-to-URI namespace binding as an application object with no children,
 * attributes, parent or local prefixes. Its name is built from the string xmlns and the bound
 * prefix, and its typed value is the URI wrapped as an untyped atomic value. The attribute and
 * namespace setters do nothing, while setting the typed value throws.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;

import java.util.Iterator;

final class NamespaceApplicationObject
        implements XmlApplicationObject {
    private final String prefix;
    private final String uri;
    
    /**
     * Both values are stored as given, with no null check.
     */
    public NamespaceApplicationObject(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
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
        return new ExpandedName[] {};
    }

    public XmlApplicationObject[] getApplicationObjectChildren() {
        return new XmlApplicationObject[] {};
    }

    public Iterator getApplicationObjectLocalPrefixes() {
        return Iterators.EMPTY;
    }

    public ExpandedName getApplicationObjectName() {
        // A new name is made on each call from the literal xmlns and the stored prefix.
        return ExpandedName.makeName("xmlns", prefix);
    }

    public String getApplicationObjectNamespaceForPrefix(String prefix) {
        return null;
    }

    public XmlApplicationObject getApplicationObjectParent() {
        return null;
    }

    public XmlTypedValue getApplicationObjectTypedValue() {
        // A new value object wraps the URI on each call.
        return new XmlUntypedAtomicValue(uri);
    }

    public XmlTypedValue getApplicationObjectAttributeValue(ExpandedName name) {
        return null;
    }

    public void setApplicationObjectAttributeValue(ExpandedName name, XmlTypedValue value) {
    }

    public void setApplicationObjectNamespace(String prefix, String uri) {
    }

    public void setApplicationObjectTypedValue(XmlTypedValue value) {
        // Rejects any change to the typed value, unlike the attribute and namespace setters, which
        // silently ignore their input.
        throw new RuntimeException();
    }

    public void removeApplicationObjectNamespace(String prefix) {
    }
}
