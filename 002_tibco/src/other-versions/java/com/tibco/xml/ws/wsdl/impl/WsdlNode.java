/*
 * Wraps one element of a WSDL 1.1 XML tree so it can be read and edited as an object. Names,
 * documentation and attributes are read from and written to the wrapped XiNode, and prefixes
 * resolve against the namespaces in scope at that node. Each wrapper links to its container, which
 * supplies the owning WSDL and therefore the target namespace for names. resolveAndCheck,
 * getErrors, hasErrors and reportErrors all walk down through getLocalComponents, so subclasses
 * define the tree by overriding it, along with getQNameReferences and checkAssertions. Renaming
 * notifies registered listener nodes through nameChanged, carrying the old name.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiFragment;
import com.tibco.xml.datamodel.helpers.XiNamespaceSnapshot;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsDocumentation;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableDocumentation;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for abstractions of WSDL 1.1 XML documents
 * making them accessible as bean-like objects.
 */
public abstract class WsdlNode extends TnsErrorContainerImpl implements WsMutableComponent {

    /**
     * Null only when the container-only constructor was used; nearly every method dereferences it.
     */
    protected XiNode m_node;
    /**
     * Returned by getParent and asked for the WSDL by getWsdl; getName and expandQualifiedName
     * need that call to return a Wsdl.
     */
    protected WsMutableComponent m_container;

    /** @see #addNameListener */
    protected Set m_nameListeners;

    /**
     * Create a WSDL object without a backing node.
     */
    protected WsdlNode(WsMutableComponent container) {
        m_container = container;
    }

    /**
     * Create a WSDL object wrapping an existing node.
     * The optional wrapper <code>container</code> is so that
     * the node can get its {@link #getWsdl}.
     */
    protected WsdlNode(XiNode n, WsMutableComponent container) {
        // A wrapper cannot exist without its XML, so a null node is rejected here rather than
        // failing later.
        if (n == null)
            throw new IllegalArgumentException(
                    "Each WSDL abstraction must be initialized with its XML representation.");
        m_node = n;
        m_container = container;
    }

    public XiNode getNode() {
        return m_node;
    }

    public ExpandedName getExpandedName() {
        return getName();
    }

    public int getComponentType() {
        return 0; // Should be overriden by subclass
    }

    /**
     * Runs in a fixed order: the inherited check, then this component's own assertions, then its
     * QName references, then each contained component. Errors are attached to the component that
     * found them.
     */
    public void resolveAndCheck(TargetNamespaceProvider provider) {
        super.resolveAndCheck(provider);
        
        // Hook for subclasses to check their specific model.
        checkAssertions();

        // Resolve all QName references.
        for (Iterator iter = getQNameReferences(); iter.hasNext(); ) {
            QNameReference ref = (QNameReference)iter.next();
            ExpandedName qname = ref.getQName();
            // A reference counts as unresolved if either its namespace is missing or that
            // namespace lacks a component with the reference's local name and kind; either case
            // adds one "unrslvd" error carrying the QName and reference kind.
            TargetNamespace tn = provider.getNamespace(qname.getNamespaceURI(), ref.getNamespaceKind());
            if (tn == null || tn.getComponent(qname.getLocalName(), ref.getComponentKind()) == null)
                addError(TnsErrorSeverity.ERROR, "unrslvd",
                        new Object[] { qname, ref.getKind() });
        }

        // Push resolve&check down to all contained components.
        for (Iterator iter = getLocalComponents(); iter.hasNext(); )
            ((WsComponent)iter.next()).resolveAndCheck(provider);
    }

    /**
     * Iterator of {@link QNameReference}s to resolve.
     */
    protected Iterator getQNameReferences() {
        return Iterators.EMPTY;
    }

    /**
     * All {@link WsComponent}s directly contained in this one.
     */
    protected Iterator getLocalComponents() {
        return Iterators.EMPTY;
    }

    /**
     * Force-check members of particular WSDL components.
     */
    protected void checkAssertions() {
    }

    /**
     * Qualifies the unprefixed name attribute with the owning WSDL's target namespace; returns
     * null when the attribute is absent.
     */
    public ExpandedName getName() {
        String localName = getLocalName();
        if (localName != null)
            return ((Wsdl)getWsdl()).getTns().getName(localName);
        return null;
    }

    public String getLocalName() {
        return getAttributeValue("name");
    }

    /**
     * A new Documentation wrapper is made on each call, and it is null when there is no
     * documentation child in the WSDL namespace.
     */
    public WsDocumentation getDocumentation() {
        XiNode doc = XiChild.getChild(m_node, WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/").getName("documentation"));
        return doc != null ? new Documentation(doc) : null;
    }

    public WsComponent getParent() {
        return m_container;
    }

    public WsWsdl getWsdl() {
        if (m_container != null)
            return m_container.getWsdl();
        else
            return null;
    }

    /**
     * The old name is captured before the change so listeners get it. Setting null removes the
     * attribute. In both paths listeners fire, but only if the old name was non-empty, so giving a
     * first name notifies nobody.
     */
    public void setLocalName(String newValue) {
        String old = getLocalName();
        XiNode attr = getAttributeNode("name");
        if (newValue == null) {
            if (attr != null)
                m_node.removeAttribute(attr.getName());
            fireNameChange(old);
            return;
        }
        if (attr != null) {
            attr.setStringValue(newValue);
        } else {
            XiFactory factory = m_node.getNodeFactory();
            attr = factory.createAttribute(WsdlNamespace.getNamespace(null).getName("name"), newValue);
            m_node.setAttribute(attr);
        }
        fireNameChange(old);
    }

    /**
     * Only Documentation instances are accepted because their XML content is inserted directly.
     * The existing documentation child is removed first, and the new one becomes the first child.
     * The parent is set only if it was unset.
     */
    public void setDocumentation(WsMutableDocumentation newValue) {
        if (!(newValue instanceof Documentation))
            throw new IllegalArgumentException("Cannot mix implementations");
        XiNode doc = XiChild.getChild(m_node, WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/").getName("documentation"));
        if (doc != null)
            m_node.removeChild(doc);
        doc = newValue.getContent();
        m_node.insertBefore(doc, m_node.getFirstChild());
        if (newValue.getParent() == null)
            ((Documentation)newValue).setParent(this);
    }

    /**
     * A null prefix is rejected; an empty or null URI is allowed only with the empty prefix. For
     * example, ("", "") undeclares the default namespace, while ("tns", "") throws.
     */
    public void declareNamespace(String prefix, String namespaceURI) {
        if (prefix == null)
            throw new IllegalArgumentException("Prefix may not be null");
        if (namespaceURI == null || namespaceURI.length() == 0) {
            if (prefix.length() > 0)
                throw new IllegalArgumentException("Only the default prefix may be undeclared");
        }
        m_node.setNamespace(m_node.getNodeFactory().createNamespace(prefix, namespaceURI));
    }

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return m_node.getPrefixForNamespaceURI(namespaceURI);
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return m_node.getNamespaceURIForPrefix(prefix);
    }

    public Iterator getPrefixes() {
        return m_node.getPrefixes();
    }

    public Iterator getLocalPrefixes() {
        return m_node.getLocalPrefixes();
    }

    public NamespaceContext snapshot() {
        return new XiNamespaceSnapshot(m_node);
    }

    /**
     * Returns a map of local name to a new component, built by createComponent for each element
     * child named exactly name. A later duplicate name overwrites an earlier one. With no children
     * or a null name the map is empty.
     */
    protected Map collectNodes(ExpandedName name) {
        Map r = new HashMap();
        if (!m_node.hasChildNodes())
            return r;
        if (name == null)
            return r;
        for (XiNode n = m_node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeKind() != XmlNodeKind.ELEMENT)
                continue;
            if (n.getName() == null || !n.getName().equals(name))
                continue;
            WsComponent comp = createComponent(n);
            r.put(comp.getLocalName(), comp);
        }
        return r;
    }

    static XiNode[] selectChildNodes(XiNode parent,
            ExpandedName name, SmWildcard wildcard, boolean many) {
        return selectChildNodes(parent, name, wildcard, many, false);
    }

    /**
     * Picks element children that either have exactly the given name or, with a wildcard, are in a
     * namespace it matches. Each one is copied into its own new document whose base URI is the
     * parent's base URI plus '#' and the element's XPath. When many is false, it stops after the
     * first match.
     */
    static XiNode[] selectChildNodes(XiNode parent,
            ExpandedName name, SmWildcard wildcard, boolean many, boolean lines) {
        List r = new ArrayList();
        if (parent.hasChildNodes()) {
            XiNode n = parent.getFirstChild();
            for ( ; n != null ; n = n.getNextSibling()) {
                if (n.getNodeKind() != XmlNodeKind.ELEMENT)
                    continue;
                ExpandedName elementName = n.getName();
                if (!elementName.equals(name))
                    if (wildcard == null || !SmSupport.matches(wildcard, elementName.getNamespaceURI()))
                        continue;
                XiFactory factory = parent.getNodeFactory();
                XiNode doc = factory.createDocument(parent.getBaseURI()+'#'+XmlTreeNodeSupport.getXPath(null, n).getSerializedForm(n));
                if (lines) {
                    int line = n.getLineNumber();
                    if (line > 0) {
                        String comment;
                        if (line > 3) {
                            char[] lineChars = new char[line-2];
                            Arrays.fill(lineChars, '\n');
                            comment = new String(lineChars);
                        } else {
                            comment = " ";
                        }
                        doc.appendChild(factory.createComment(comment));
                    }
                }
                XiNode copy = XiFragment.copyAsFragment(n);
                doc.appendChild(copy);
                r.add(doc);
                if (!many)
                    break;
            }
        }
        // Yields an empty array, never null, when nothing matched.
        XiNode[] r2 = new XiNode[r.size()];
        r.toArray(r2);
        return r2;
    }

    /**
     * Parse name in raw QName form.
     */
    protected ExpandedName expandQualifiedName(String qName) {
    	// A name without a colon is put in the WSDL's target namespace, not the default namespace
    	// in scope; for example, "GetQuote" becomes {tns}GetQuote. A prefixed name is resolved
    	// against the prefixes in scope at m_node.
    	if (qName.indexOf(":") < 0)
    		return ((Wsdl)getWsdl()).getTns().getName(qName);
    	QName unexpanded = new QName(qName);
        ExpandedName r = unexpanded.getExpandedName(new XmlCursor4XiNode(m_node));
        return r;
    }

    /**
     * Same as expandQualifiedName, but used for displaying QNames;
     * falls back to a plain name when expansion yields nothing.
     */
    protected ExpandedName expandQNameDisplay(String qName) {
        // Returns the expanded name if there is one; otherwise the raw string is wrapped as a
        // plain name so there is always something to show.
        ExpandedName r = expandQualifiedName(qName);
        if (r != null)
            return r;
        return ExpandedName.makeName(qName); 
    }

    //
    // XML helpers
    //

    protected XiNode getAttributeNode(String localName) {
        String targetNamespaceURI = m_node.getName().getNamespaceURI();
        // WSDL attributes are unqualified, so the lookup uses the no-namespace name.
        ExpandedName name = WsdlNamespace.getNamespace(null).getName(localName);
        if (name == null)
            return null;
        return m_node.getAttribute(name);
    }

    protected String getAttributeValue(String localName) {
        XiNode attr = getAttributeNode(localName);
        return attr == null ? null : attr.getStringValue();
    }

    protected ExpandedName getAttributeValueExpanded(String localName) {
        String rawValue = getAttributeValue(localName);
        if (rawValue == null)
            return null;
        return expandQualifiedName(rawValue);
    }

    /**
     * Null removes the attribute; otherwise an existing attribute is updated in place, or a new
     * no-namespace attribute is created and attached.
     */
    protected void setAttributeValue(String localName, String newValue) {
        XiNode attr = getAttributeNode(localName);
        if (newValue == null) {
            m_node.removeAttribute(WsdlNamespace.getNamespace(null).getName(localName));
            return;
        }
        if (attr == null) {
            ExpandedName attrName = WsdlNamespace.getNamespace(null).getName(localName);
            if (attrName != null) {
                attr = m_node.getNodeFactory().createAttribute(attrName, newValue);
                m_node.setAttribute(attr);
            }
        } else {
            attr.setStringValue(newValue);
        }
    }

    protected void setAttributeToQualifiedName(String localName, ExpandedName newValue) {
        if (newValue == null) {
            m_node.removeAttribute(WsdlNamespace.getNamespace(null).getName(localName));
            return;
        }
        // Written as prefix:local using the prefixes in scope at m_node, so it can be read back
        // with expandQualifiedName.
        setAttributeValue(localName, newValue.getSerializedForm(new XmlCursor4XiNode(m_node)));
    }

    protected abstract WsComponent createComponent(XiNode n);

    /**
     * Called whenever a name change occurs.
     */
    protected abstract void nameChanged(WsdlNode child, String oldName);

    /**
     * Fire a name-change event.
     *
     * @param oldName the old name, non-null, non-empty
     */
    protected void fireNameChange(String oldName) {
        // Each registered listener's nameChanged gets this node and the old name. The set holds a
        // listener once, however often it was added, and the call order is not fixed.
        if (oldName == null || oldName.length() == 0)
            return;
        if (m_nameListeners == null || m_nameListeners.size() == 0)
            return;
        for (Iterator some = m_nameListeners.iterator(); some.hasNext(); )
            ((WsdlNode)some.next()).nameChanged(this, oldName);
    }

    /**
     * Add a name listener.
     *
     * Lazy-created.
     */
    protected void addNameListener(WsdlNode listener) {
        // The set is created on the first registration, so nodes without listeners carry none.
        if (m_nameListeners == null)
            m_nameListeners = new HashSet();
        m_nameListeners.add(listener);
    }

    /**
     * Remove a name listener.
     *
     * @see #addNameListener
     */
    protected void removeNameListener(WsdlNode listener) {
        if (m_nameListeners == null)
            return;
        m_nameListeners.remove(listener);
    }

    /**
     * When not recursive, returns only this node's errors. Otherwise it chains this node's errors,
     * then each child's recursive errors, in child order, skipping iterators that are already
     * empty.
     */
    public Iterator getErrors(TnsErrorSeverity severity, boolean recurse) {
        Iterator ownErrors = getErrors(severity);
        if (!recurse)
            return ownErrors;
        List condensed = new ArrayList();
        if (ownErrors.hasNext())
            condensed.add(ownErrors);
        for (Iterator comps = getLocalComponents(); comps.hasNext(); ) {
            WsComponent comp = (WsComponent)comps.next();
            Iterator errors = comp.getErrors(severity, true);
            if (errors.hasNext())
                condensed.add(errors);
        }
        return Iterators.combineIterators(condensed);
    }

    /**
     * Stops as soon as this node or any child, searched depth-first, has an error at the severity.
     */
    public boolean hasErrors(TnsErrorSeverity severity, boolean recurse) {
        boolean ownErrors = hasErrors(severity);
        if (ownErrors)
            return true;
        if (!recurse)
            return false;
        for (Iterator comps = getLocalComponents(); comps.hasNext(); ) {
            WsComponent comp = (WsComponent)comps.next();
            if (comp.hasErrors(severity, true))
                return true;
        }
        return false;
    }

    /**
     * Reports own errors first, then passes each child to reporter.visitContainer with recursion
     * on, so the reporter controls how children are visited.
     */
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity severity, boolean recurse) {
        reportOwnErrors(reporter, severity);
        if (!recurse)
            return;
        for (Iterator comps = getLocalComponents(); comps.hasNext(); ) {
            WsComponent comp = (WsComponent)comps.next();
            reporter.visitContainer(comp, severity, true);
        }
    }

    /**
     * Fills in the WSDL message bundle and the wrapped node's line and column, so it needs m_node
     * to be non-null.
     */
    protected void addError(TnsErrorSeverity severity, String key, Object[] params) {
        addError(severity, "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL", key, params,
                getNode().getLineNumber(), getNode().getColumnNumber());
    }
}
