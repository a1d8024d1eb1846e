/*
 * Wraps a part element of a message, which names its content through a type attribute or an
 * element attribute, each holding a qualified name. getType and getElement resolve those names on
 * every call. When the WSDL is target-namespace aware they use its namespace provider; otherwise
 * they use the schema imported for the name's namespace and fall back to the WSDL's own
 * definitions. The setters only write the attributes, and nothing is cached.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.SmNamespaceHelper;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableMessagePart;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;

public class Part extends ExtensionPoint implements WsMutableMessagePart {
    public Part(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode) parent);
    }

    public Part(WsdlNode parent, String localName) {
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName().getNamespaceURI()).getName("part"));
        setLocalName(localName);
        ((Message) parent).addPart(this);
        addNameListener(parent);
    }


    /**
     * Get all qualified names referenced within this component.
     *
     * @return an Iterator over the QNames as ExpandedNames.
     */
    protected Iterator getQNameReferences() {
        // The type attribute wins: when it is present, the element attribute is not reported even
        // if it is set.
        XiNode attr = getAttributeNode("type");

        if (attr != null) {
            // Kind 0 here matches the code getType passes to getComponent for types, and 1 below
            // matches the code getElement uses for elements.
            return QNameIterator(attr, SM_KIND_CLASS, 0);
        }

        attr = getAttributeNode("element");

        if (attr != null) {
            return QNameIterator(attr, SM_KIND_CLASS, 1);
        }

        // A part with neither attribute references nothing.
        return Iterators.EMPTY;
    }


    protected void checkAssertions() {
    }


    public String getIdentifier() {
        return new StringBuilder().append("part name = ").append(getLocalName()).toString();
    }

    public SmType getType() {
        ExpandedName name = getTypeName();
        if (name != null) {
            SmNamespace ns = null;
            // If targetNamespace aware then
            if (getWsdl().isTargetNamespaceAware()) {
                // In this mode a namespace the provider does not know ends the search with null;
                // the imported-schema and WSDL fallbacks are not tried.
                ns = (SmNamespace) getWsdl().getTargetNamespaceProvider().getNamespace(name.getNamespaceURI(), SM_KIND_CLASS);
                if (ns != null) {
                    return SmNamespaceHelper.getType(ns, name.getLocalName());
                } else return null;
            }
            // else do the standard thing.
            else {
                WsWsdl wsdl = getWsdl();
                SmSchema imported = wsdl.getSchema(name.getNamespaceURI());

                if (imported != null) {
                    // Component code 0 selects types, as the SmType cast shows; a miss falls
                    // through to the WSDL lookup.
                    SmType type = (SmType) imported.getComponent(0, name.getLocalName());

                    if (type != null) {
                        return type;
                    }
                }
                // Cast required here
                if (wsdl instanceof Wsdl) {
                    // Reached when no schema is imported for the namespace or the schema lacks the
                    // type; a WsWsdl that is not a Wsdl gives null.
                    return ((Wsdl) wsdl).getType(name);
                }
            }
        }

        return null;
    }

    public ExpandedName getTypeName() {
        return getAttributeValueExpanded("type");
    }

    public SmElement getElement() {
        ExpandedName name = getElementName();

        if (name != null) {
            SmNamespace ns = null;
            // If targetNamespace aware then
            if (getWsdl().isTargetNamespaceAware()) {
                // As in getType, a namespace the provider does not know yields null with no
                // further fallback.
                ns = (SmNamespace) getWsdl().getTargetNamespaceProvider().getNamespace(name.getNamespaceURI(), SM_KIND_CLASS);
                if (ns != null) {
                    return SmNamespaceHelper.getElement(ns, name.getLocalName());
                } else return null;
            }
            // else do the standard thing.
            else {
                WsWsdl wsdl = getWsdl();
                SmSchema imported = wsdl.getSchema(name.getNamespaceURI());
                if (imported != null) {
                    SmElement elm = (SmElement) imported.getComponent(1, name.getLocalName());

                    if (elm != null) {
                        return elm;
                    }
                }

                // Cast required here
                if (wsdl instanceof Wsdl) {
                    // Fallback for when the imported schema is absent or has no such element.
                    return ((Wsdl) wsdl).getElement(name);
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

    protected void nameChanged(WsdlNode sender, String oldName) {
    }

}
