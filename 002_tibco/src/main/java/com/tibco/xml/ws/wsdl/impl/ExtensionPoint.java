/*
 * Base class for WSDL components whose element can carry extension elements and namespaced
 * extension attributes. The element in m_node is scanned lazily. Each child element and each
 * attribute goes through createComponent, which hands names outside the WSDL 1.1 namespace to the
 * WSDL's extensions registry. The results are cached in m_extElems and m_extAttrs, and every
 * accessor and mutator fills the cache before using it, so additions and removals update both the
 * element and an already complete cache. Subclasses override createComponent to claim their own
 * children and fall back to this one.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsExtensionAttribute;
import com.tibco.xml.ws.wsdl.WsExtensionElement;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionPoint;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract public class ExtensionPoint extends WsdlNode implements WsMutableExtensionPoint
{

    /**
     * Namespace kind tokens handed to QNameIterator to say where a referenced name is looked up.
     */
    protected static final Class WS_NAMESPACE_KIND_CLASS = WsNamespace.class;
    protected static final Class SM_KIND_CLASS = SmNamespace.class;
   
    
    /**
     * Extension elements in child order; null until first collected.
     */
    protected List m_extElems;
    /**
     * Extension attributes keyed by ExpandedName; null until first collected.
     */
    protected Map m_extAttrs;
    
    protected ExtensionPoint(WsMutableComponent parent)
    {
        super(parent);
    }

    protected ExtensionPoint(XiNode document, WsMutableComponent parent)
    {
        super(document, parent);
    }

    protected ExtensionPoint(WsdlNode parent, ExpandedName name)
    {
        super(parent);
        // Uses the parent's node factory so the new element fits the parent's tree; without a
        // parent, a fresh factory creates it.
        m_node = parent != null ? parent.getNode().getNodeFactory().createElement(name)
                : XiFactoryFactory.newInstance().createElement(name);
    }

    // ////////////////// implementation of WsMutableExtentionPoint /////////

    public Iterator getExtensionElements()
    {
        if (m_extElems == null)
        {
            m_extElems = collectExtensionElements();
        }

        if (m_extElems.isEmpty())
        {
            // An empty cache yields the shared empty iterator instead of a wrapper.
            return Iterators.EMPTY;
        }
        return new ExtensionElementIterator(this, m_extElems);
    }

    public WsExtensionElement getExtensionElement(ExpandedName name)
    {
        if (m_extElems == null)
        {
            m_extElems = collectExtensionElements();
        }
        Iterator it = getExtensionElements();
        while (it.hasNext())
        {
            WsExtensionElement e = (WsExtensionElement)it.next();
            // A linear search that returns the first match in child order; name must not be null,
            // since equals is called on it.
            if (name.equals(e.getName()))
            {
                return e;
            }
        }
        return null;
    }

    public Iterator getExtensionElements(ExpandedName name)
    {
        if (m_extElems == null)
        {
            m_extElems = collectExtensionElements();
        }
        // Filters the cached list by name rather than stopping at the first match.
        return new NamedExtensionElementIterator(this, m_extElems, name);
    }

    public Iterator getExtensionAttributes()
    {
        if (m_extAttrs == null)
        {
            m_extAttrs = collectExtensionAttributes();
        }
        return m_extAttrs.values().iterator();
    }

    public WsExtensionAttribute getExtensionAttribute(ExpandedName name)
    {
        if (m_extAttrs == null)
        {
            m_extAttrs = collectExtensionAttributes();
        }
        return (WsExtensionAttribute)m_extAttrs.get(name);
    }

    public void addExtensionAttribute(WsExtensionAttribute extension)
    {
        if (m_extAttrs == null)
        {
            m_extAttrs = collectExtensionAttributes();
        }
        // The attribute goes onto the element and the component goes into the map under the same
        // name, so a later add with that name replaces the map entry.
        m_node.setAttribute(m_node.getNodeFactory().createAttribute(extension.getName(), extension.getValue()));
        m_extAttrs.put(extension.getName(), extension);
    }

    public void removeExtensionAttribute(WsExtensionAttribute extension)
    {
        if (m_extAttrs == null)
        {
            m_extAttrs = collectExtensionAttributes();
        }
        m_node.removeAttribute(extension.getName());
        m_extAttrs.remove(extension.getName());
    }

    public void addExtensionElement(WsExtensionElement extension)
    {
        if (m_extElems == null)
        {
            m_extElems = collectExtensionElements();
        }
        // Appending to both the element and the list keeps the list in child order for extensions
        // added this way.
        m_node.appendChild(extension.getContent());
        m_extElems.add(extension);
    }

    public void removeExtensionElement(WsExtensionElement extension)
    {
        if (m_extElems == null)
        {
            m_extElems = collectExtensionElements();
        }
        m_node.removeChild(extension.getContent());
        m_extElems.remove(extension);
    }

    // ///////////// overrides of WsdlNode ///////////////

    protected Iterator getLocalComponents()
    {
        return Iterators.combine(getExtensionElements(), getExtensionAttributes());
    }
    
    protected WsComponent createComponent(XiNode node)
    {
        // Elements and attributes in the WSDL 1.1 namespace never become extension components.
        if ("http://schemas.xmlsoap.org/wsdl/".equals(node.getName().getNamespaceURI()))
        {
            return null; // don't create components for wsdl elements
        }
        WsExtensionsRegistry extensionsRegistry = getWsdl().getRegistry();
        if (node.getNodeKind() == XmlNodeKind.ELEMENT)
        {
            // Any other element becomes whatever the registry builds for its name, with this
            // component as owner.
            return extensionsRegistry.createExtensionElement(node.getName(), this, node);
        }
        
        else if (node.getNodeKind() == XmlNodeKind.ATTRIBUTE && !NoNamespace.isNoNamespaceURI(node.getName().getNamespaceURI()))
        {
            // only attributes in a namespace are treated as extensions
            return extensionsRegistry.createExtensionAttribute(node.getName(), this);
        }
        // Attributes with no namespace, and any other node kind, give no component.
        return null;
    }

    // helpers

    private List collectExtensionElements()
    {
        List extensions = new ArrayList();
        if (!m_node.hasChildNodes())
        {
            return extensions;
        }
        XiNode child = m_node.getFirstChild();
        while (child != null)
        {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT)
            {
                WsComponent comp = createComponent(child);
                // Text and other non-element children are skipped, and a component that is not a
                // WsExtensionElement is dropped.
                if (comp != null && comp instanceof WsExtensionElement)
                {
                	extensions.add(comp);
                }
            }
            child = child.getNextSibling();
        }
        return extensions;
    }

    private Map collectExtensionAttributes()
    {
        Map extensions = new HashMap();
        if (!m_node.hasAttributes())
        {
            return extensions;
        }
        XiNode attr = m_node.getFirstAttribute();
        while (attr != null)
        {
            WsComponent comp = createComponent(attr);
            if (comp != null)
            {
                // Keyed by the component's name; two attributes giving the same name leave only
                // the later one.
                extensions.put(comp.getName(), comp);
            }
            attr = attr.getNextSibling();
        }
        return extensions;
    }
    
    protected Iterator QNameIterator(XiNode attr, Class namespaceKind,
            int kind) {
        // The attribute's prefixed value is expanded into a full name and passed with the
        // namespace kind, the kind and the attribute's local name, giving a single reference.
        QNameReference ref = new QNameReference(
                namespaceKind,
                kind,
                expandQNameDisplay(attr.getStringValue()),
                attr.getName().getLocalName());
        return Iterators.oneIterator(ref);
    }
}
