/*
 * Wraps a WSDL part element, reading and writing its "type" and "element" attributes as qualified
 * names and resolving them to schema types and elements through the owning Wsdl. getType and
 * getElement share one shape: read the attribute, then look up its namespace. The lookup uses the
 * Wsdl's target-namespace provider when the Wsdl is target-namespace aware, and its per-namespace
 * schema map otherwise. Both constructors add the parent as a name listener, and the interface
 * constructor also hands the new part to its parent Message.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.SmNamespaceHelper;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableMessagePart;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;

public class Part extends ExtensionPoint implements WsMutableMessagePart {

    /**
     * If the "type" attribute is present, only it is reported, even when an "element" attribute
     * also exists. The trailing 0 or 1 matches the component kinds that getType and getElement
     * pass to getComponent.
     */
    protected Iterator getQNameReferences() {
        XiNode t = getAttributeNode("type");
        if (t != null)
            return QNameIterator(t, SM_KIND_CLASS, 0);
        
        t = getAttributeNode("element");
        if (t != null)
            return QNameIterator(t, SM_KIND_CLASS, 1);
        
        return Iterators.EMPTY;
    }

    protected void checkAssertions() { }
    
    public String getIdentifier() {
        return "part name = " + getLocalName();
    }

    public SmType getType() {
        ExpandedName name = getTypeName();
        if (name != null) {
            // In both branches, an unresolvable namespace gives null. In this one the type is
            // fetched through SmNamespaceHelper; in the other it is fetched by raw component kind
            // 0.
            if (getWsdl().isTargetNamespaceAware()) {
                SmNamespace ns = (SmNamespace) getWsdl().getTargetNamespaceProvider().getNamespace(name.getNamespaceURI(), SM_KIND_CLASS);
                if (ns != null) {
                    return SmNamespaceHelper.getType(ns, name.getLocalName());
                } else {
                    // No namespace maps to the referenced type.
                    return null;
                }
            } else {
                // A null schema falls through to the final return, so a missing namespace gives
                // null here too.
                SmNamespace ns = getWsdl().getSchema(name.getNamespaceURI());
                if (ns != null) {
                    return (SmType) ns.getComponent(0, name.getLocalName());
                }
            }
        }
        return null;
    }

    /**
     * Null when the attribute is absent, which makes getType return null without any namespace
     * lookup.
     */
    public ExpandedName getTypeName() {
        return getAttributeValueExpanded("type");
    }

    public SmElement getElement() {
        ExpandedName name = getElementName();
        if (name != null) {
            if (getWsdl().isTargetNamespaceAware()) {
                SmNamespace ns = (SmNamespace) getWsdl().getTargetNamespaceProvider().getNamespace(name.getNamespaceURI(), SM_KIND_CLASS);
                if (ns != null) {
                    return SmNamespaceHelper.getElement(ns, name.getLocalName());
                } else {
                    // No namespace maps to the referenced element.
                    return null;
                }
            } else {
                SmNamespace ns = getWsdl().getSchema(name.getNamespaceURI());
                if (ns != null) {
                    // Component kind 1 holds elements, while getType uses kind 0 for types.
                    return (SmElement) ns.getComponent(1, name.getLocalName());
                }
            }
        }
        
        return null;
    }

    public ExpandedName getElementName() {
        return getAttributeValueExpanded("element");
    }

    public void setType(ExpandedName name) {
        setAttributeToQualifiedName("type", name);
    }

    public void setElement(ExpandedName name) {
        setAttributeToQualifiedName("element", name);
    }

    protected void nameChanged(WsdlNode child, String oldName) {
    }

    /*
     * Wrapper constructor.
     */
    public Part(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        // The cast requires the parent to be a WsdlNode; otherwise construction fails with
        // ClassCastException.
        addNameListener((WsdlNode)parent);
    }

    /*
     * Wsdl interface constructor.
     */
    public Part(WsdlNode parent, String name) {
        // The new element takes the local name "part" in the WSDL namespace of the parent element.
        // The part is named before it is added to the parent, and the cast means the parent must
        // be a Message.
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName()
                .getNamespaceURI()).getName("part"));
        
        setLocalName(name);
        ((Message)parent).addPart(this);
        addNameListener(parent);
    }

}
