/*
 * Implements XiFactory by calling the concrete node constructors of this package directly, so
 * every rule comes from those constructors; for example, a null element name throws
 * IllegalArgumentException. Unlike the static Element.createElement methods, no prototype cloning
 * is used. The string form of createAttribute places the name in no namespace, and string text is
 * wrapped as an untyped atomic value. copyNode leaves copying to the node itself.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;

public class Factory implements XiFactory {

    public XiNode createDocument() {
        return new Document();
    }
    public XiNode createDocument(String systemID) {
        return new Document(systemID);
    }
    
    public XiNode createFragment() {
        return new Fragment();
    }
    public XiNode createFragment(String systemID) {
        return new Fragment(systemID);
    }

    public XiNode createElement(ExpandedName name) {
        return new Element(name);
    }
    
    public XiNode createElement(ExpandedName name, SmElement decl, SmType type) {
        return new Element(name, decl, type);
    }

    public XiNode createElement(ExpandedName name, String value) {
        return new Element(name, value);
    }
    
    public XiNode createElement(ExpandedName name, XmlTypedValue value) {
        return new Element(name, value);
    }
    
    public XiNode createAttribute(ExpandedName name, String value) {
        return new Attribute(name, value);
    }
    
    public XiNode createAttribute(ExpandedName name, XmlTypedValue value) {
        return new Attribute(name, value);
    }
    
    public XiNode createAttribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) {
        return new Attribute(name, value, attrDecl);
    }
    
    public XiNode createAttribute(String name, String value){
        // The local name is combined with NoNamespace.URI, so the attribute cannot carry a
        // namespace.
        ExpandedName n = ExpandedName.makeName(NoNamespace.URI, name);
        return new Attribute(n, value);
    }

    public XiNode createComment(String value) {
        return new Comment(value);
    }

    public XiNode createTextNode(String value) {
        // A plain string becomes an XmlUntypedAtomicValue, so the text node holds untyped content.
        return new Text(new XmlUntypedAtomicValue(value));
    }
    
    public XiNode createTextNode(XmlTypedValue value) {
        return new Text(value);
    }

    public XiNode createProcessingInstruction(String target, String data) {
        return new ProcessingInstruction(target, data);
    }

    public XiNode createNamespace(String prefix, String nsuri) {
        return new Namespace(prefix, nsuri);
    }
    
    public XiNode copyNode(XiNode node){
        // The node's own copy method decides the depth; for Element that means namespaces,
        // attributes and children.
        return node.copy();
    }

}
