/*
 * Base for WSDL nodes that can carry extension elements and attributes from other namespaces.
 * Extensions are found by asking the WSDL's extensions registry to wrap each non-WSDL child
 * element and each namespace-qualified attribute. The results are cached lazily: a list of element
 * wrappers in child order, and a map of attribute wrappers keyed by name. The public accessors and
 * mutators build a missing cache first, and the add and remove methods change the XML node and the
 * cache together. ExtensionElementIterator relies on that alignment when it pairs list entries
 * with child nodes.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsExtensionAttribute;
import com.tibco.xml.ws.wsdl.WsExtensionElement;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionPoint;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ExtensionPoint extends WsdlNode implements WsMutableExtensionPoint {

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsExtensionPoint

    protected List m_extElems;

    /**
     * Extension attribute wrappers keyed by their ExpandedName; null until first needed.
     */
    protected Map m_extAttrs;

    public Iterator getExtensionElements() {
        if (m_extElems == null) {
            m_extElems = collectExtensionElements();
        }
        // An empty list yields the shared empty iterator instead of a positional iterator.
        if (m_extElems.isEmpty()) {
            return Iterators.EMPTY;
        } else {
            return new ExtensionElementIterator(this, m_extElems);
        }
    }

    public WsExtensionElement getExtensionElement(ExpandedName name) {
        if (m_extElems == null) {
            m_extElems = collectExtensionElements();
        }
        // This is a linear search, so when names repeat, the first extension element with an equal
        // name wins.
        Iterator iter = getExtensionElements();
        while(iter.hasNext()) {
            WsExtensionElement ext = (WsExtensionElement) iter.next();
            ExpandedName n = ext.getName();
            if (name.equals(n))
                return ext;
        }
        return null;
    }

    public Iterator getExtensionElements(ExpandedName name) {
        if (m_extElems == null) {
            m_extElems = collectExtensionElements();
        }
        return new NamedExtensionElementIterator(this, m_extElems, name);
    }

    public Iterator getExtensionAttributes() {
        if (m_extAttrs == null) {
            m_extAttrs = collectExtensionAttributes();
        }
        return m_extAttrs.values().iterator();
    }

    public WsExtensionAttribute getExtensionAttribute(ExpandedName name) {
        if (m_extAttrs == null) {
            m_extAttrs = collectExtensionAttributes();
        }
        return (WsExtensionAttribute) m_extAttrs.get(name);
    }

    public void addExtensionAttribute(WsExtensionAttribute attribute) {
        if (m_extAttrs == null) {
            m_extAttrs = collectExtensionAttributes();
        }
        // A new attribute node is built from the wrapper's name and value. The map entry for that
        // name is replaced along with the attribute.
        XiNode a = m_node.getNodeFactory().createAttribute(attribute.getName(), attribute.getValue());
        m_node.setAttribute(a);
        m_extAttrs.put(attribute.getName(), attribute);
    }

    public void removeExtensionAttribute(WsExtensionAttribute attribute) {
        if (m_extAttrs == null) {
            m_extAttrs = collectExtensionAttributes();
        }
        m_node.removeAttribute(attribute.getName());
        m_extAttrs.remove(attribute.getName());
    }

    public void addExtensionElement(WsExtensionElement element) {
        if (m_extElems == null) {
            m_extElems = collectExtensionElements();
        }
        // The content is appended as the last child and its wrapper is added at the end of the
        // list, so list order still matches child order.
        m_node.appendChild(element.getContent());
        m_extElems.add(element);
    }

    public void removeExtensionElement(WsExtensionElement element) {
        if (m_extElems == null) {
            m_extElems = collectExtensionElements();
        }
        m_node.removeChild(element.getContent());
        m_extElems.remove(element);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsComponent

    protected Iterator getLocalComponents() {
        return Iterators.combine(getExtensionElements(), getExtensionAttributes());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsdlNode

    protected WsComponent createComponent(XiNode node) {
        String namespace = node.getName().getNamespaceURI();
        // Nodes in the WSDL 1.1 namespace are never treated as extensions.
        if ("http://schemas.xmlsoap.org/wsdl/".equals(namespace)) {
            return null;
        }

        WsExtensionsRegistry registry = getWsdl().getRegistry();

        if (node.getNodeKind() == XmlNodeKind.ELEMENT) {
            return registry.createExtensionElement(node.getName(), this, node);
        } else if (node.getNodeKind() == XmlNodeKind.ATTRIBUTE) {
            // Unqualified attributes are the element's own WSDL attributes, so only attributes
            // with a namespace become extensions.
            if (!NoNamespace.isNoNamespaceURI(node.getName().getNamespaceURI()))
                return registry.createExtensionAttribute(node.getName(), this);
            else
                return null;

        } else
            return null;
    }

    private List collectExtensionElements() {
        List elements = new ArrayList();
        if (!m_node.hasChildNodes()) {
            return elements;
        }

        XiNode child = m_node.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                WsComponent c = this.createComponent(child);
                // Elements for which createComponent gives null or a non-extension component are
                // skipped, so the list can be shorter than the count of child elements.
                if (c != null && c instanceof WsExtensionElement) {
                    elements.add(c);
                }
            }
            child = child.getNextSibling();
        }

        return elements;
    }

    private Map collectExtensionAttributes() {
        Map attributes = new HashMap();
        if (!m_node.hasAttributes()) {
            return attributes;
        }

        // Attributes are walked as a sibling chain, starting from the first attribute.
        XiNode child = m_node.getFirstAttribute();
        while (child != null) {
            WsComponent c = this.createComponent(child);
            if (c != null) {
                // Entries are keyed by component name, so a later attribute with an equal name
                // replaces an earlier entry.
                attributes.put(c.getName(), c);
            }
            child = child.getNextSibling();
        }

        return attributes;
    }

    protected Iterator QNameIterator(XiNode node, Class nskind, int kind) {
        // The node's string value is expanded as a QName and wrapped, together with the
        // attribute's local name, in one handler that is returned as a one-item iterator.
        SimpleTypeHandler type = new SimpleTypeHandler(nskind, kind, expandQNameDisplay(node.getStringValue()), node
                .getName().getLocalName());
        return Iterators.oneIterator(type);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error instead of a checked exception, because the static
            // fields below need these classes when ExtensionPoint loads.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The cache fields below have no initializer and are still null when this runs, so
     * classForName is always called here.
     */
    protected static final Class WS_NAMESPACE_KIND_CLASS = (ExtensionPoint.wsNamespaceClass != null) ? ExtensionPoint.wsNamespaceClass
            : (ExtensionPoint.wsNamespaceClass = classForName("com.tibco.xml.ws.wsdl.WsNamespace"));

    protected static final Class SM_KIND_CLASS = (ExtensionPoint.smNamespaceClass != null) ? ExtensionPoint.smNamespaceClass
            : (ExtensionPoint.smNamespaceClass = classForName("com.tibco.xml.schema.SmNamespace"));

    private static Class wsNamespaceClass;

    private static Class smNamespaceClass;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 ExtensionPoint

    protected ExtensionPoint(WsMutableComponent parent) {
        super(parent);
    }

    protected ExtensionPoint(XiNode node, WsMutableComponent parent) {
        super(node, parent);
    }

    /**
     * The new element comes from the parent's node factory, or from a fresh factory when there is
     * no parent.
     */
    protected ExtensionPoint(WsdlNode parent, ExpandedName name) {
        super(parent);
        if (parent != null)
            m_node = parent.getNode().getNodeFactory().createElement(name);
        else
            m_node = XiFactoryFactory.newInstance().createElement(name);
    }

}
