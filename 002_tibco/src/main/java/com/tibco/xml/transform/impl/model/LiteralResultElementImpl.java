/*
 * Models a literal result element: its expanded name, its attributes and namespace declarations
 * kept in hash maps, the attribute sets it uses, and a list of template-body children. Namespace
 * prefixes resolve against the element's own declarations before the surrounding tree. The TM
 * version falls back to the nearest ancestor. writeTo emits a skeleton holding only the element
 * name, since the body list's sendEvents writes nothing.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmLiteralResultElementAttribute;
import com.tibco.xml.transform.model.TmLiteralResultElementNamespace;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.SAXException;

/**
 * Model for literal element in the XSL model.
 */
public final class LiteralResultElementImpl extends BaseExpr implements TmLiteralResultElement {
    // Fields...

    private ExpandedName name;

    /**
     * Only addChild fills this list, and only with TmInsideTemplateBody items.
     */
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    /**
     * Keyed by ExpandedName, so a second setAttributeValue for the same name replaces the earlier
     * attribute.
     */
    private final HashMap attributes = new HashMap();

    /**
     * Records each prefix once, at its first setPrefixMapping, so redeclaring a prefix keeps its
     * original place.
     */
    private final LinkedList prefixOrder = new LinkedList();

    private final HashMap namespaces = new HashMap();

    private ExpandedName[] useAttributeSets;

    /**
     * Null means no explicit version, and getTmVersion then asks the parent.
     */
    private BigDecimal tmVersion = null;

    // Constructor...

    /**
     * LiteralResultElement constructor.
     * 
     * @param markupParentArg
     *            The parent.
     * @param lineNumberArg
     *            The line number in the original XSL.
     * @param columeNumberArg
     *            The column number in the original XSL.
     */
    public LiteralResultElementImpl(final TmNode markupParentArg, int lineNumberArg, int columeNumberArg) {
        super(markupParentArg, lineNumberArg, columeNumberArg);
    }

    // Implementation...

    /**
     * @see com.tibco.xml.transform.model.TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return this.name;
    }

    public ExpandedName getName() {
        return this.name;
    }

    public void setName(final ExpandedName arg) {
        this.name = arg;
    }

    public String resolveNamespaceUri(final String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Declarations on this element take priority. Only an undeclared prefix goes to the
        // resolver TmXmlBridge builds for this node, which may throw PrefixNotFoundException.
        if (namespaces.containsKey(prefix)) {
            final TmLiteralResultElementNamespace lreNamespace = (TmLiteralResultElementNamespace) namespaces.get(prefix);
            return lreNamespace.getNamespaceURI();
        }
        final PrefixToNamespaceResolver p2nr = TmXmlBridge.getPrefixToNamespaceResolver(this);
        return p2nr.getNamespaceURIForPrefix(prefix);
    }

    /**
     * Get the TM version of the op. If not set, goes up the tree to the
     * ancestor.
     * 
     * @return The TM version.
     */
    public BigDecimal getTmVersion() {
        if (tmVersion != null) {
            // There is an explicit setting for this.
            return tmVersion;
        }
        final TmNode parent = getParent();
        if (parent != null) {
            return parent.getTmVersion();
        }
        // Reached only by a node with no version of its own and no parent, so a detached element
        // without setTmVersion throws here, with no message.
        throw new RuntimeException();
    }

    public void setTmVersion(final BigDecimal arg) {
        tmVersion = arg;
    }

    @Override
    public void addChild(final TmNode nodeArg) {
        // Non-body nodes are rejected with their simple class name as the message, and null gets a
        // NullPointerException naming TmNode.
        if (nodeArg instanceof TmInsideTemplateBody) {
            this.templateBody.add((TmInsideTemplateBody) nodeArg);
        } else if (nodeArg != null) {
            throw new UnsupportedOperationException(StripQualifiers.strip(nodeArg.getClass().getName()));
        } else {
            throw new NullPointerException(StripQualifiers.strip(TmNode.class.getName()));
        }
    }

    public boolean hasChildren() {
        if (this.templateBody.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        if (this.templateBody.size() != 0) {
            return this.templateBody.toArray();
        } else {
            return EMPTY_NODES;
        }
    }

    public TmInsideTemplateBodyList getTemplateBody() {
        return this.templateBody;
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    /**
     * The array follows HashMap iteration order, not the order attributes were set; with no
     * attributes it is empty.
     */
    public TmLiteralResultElementAttribute[] getAttributes() {
        final LinkedList l = new LinkedList();
        for (final Iterator names = attributes.keySet().iterator(); names.hasNext();) {
            final TmLiteralResultElementAttribute att = (TmLiteralResultElementAttribute) attributes.get(names.next());
            l.add(att);
        }
        return (TmLiteralResultElementAttribute[]) l.toArray(new TmLiteralResultElementAttribute[l.size()]);
    }

    /**
     * Set the value of an attribute.
     * 
     * @param name
     *            of attribute
     * @param value
     *            of attribute;
     */
    public void setAttributeValue(final ExpandedName name, final TmAVT value) {

        final LiteralResultElementAttributeImpl attr = new LiteralResultElementAttributeImpl(this, name, value);
        attributes.put(name, attr);

    }

    public boolean hasNamespaces() {
        return !namespaces.isEmpty();
    }

    /**
     * As in getAttributes, the order comes from the map's keys, not from prefixOrder.
     */
    public TmLiteralResultElementNamespace[] getNamespaces() {
        final LinkedList l = new LinkedList();
        for (final Iterator prefixes = namespaces.keySet().iterator(); prefixes.hasNext();) {
            final TmLiteralResultElementNamespace lrrn = (TmLiteralResultElementNamespace) namespaces.get(prefixes.next());
            l.add(lrrn);
        }
        return (TmLiteralResultElementNamespace[]) l.toArray(new TmLiteralResultElementNamespace[l.size()]);
    }

    /**
     * Send skeleton representation to a SAX2 stream.
     * 
     * @param handler
     *            SAX2 content handler.
     * @throws SAXException
     *             If it does.
     */
    public void writeTo(final XmlContentHandler handler) throws SAXException {
        final ExpandedName XSLT_LITERAL = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        // The outer element is named by this class's simple name. It wraps a name element holding
        // the literal's expanded name, then the body events. The finally blocks pair every start
        // with an end even when the handler throws.
        handler.startElement(XSLT_LITERAL, null, XSDL.UNTYPED_ANY);
        try {
            handler.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
            try {
                handler.text(this.name, false);
            } finally {
                handler.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
            }
            templateBody.sendEvents(handler);
        } finally {
            handler.endElement(XSLT_LITERAL, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * @param prefix_
     * @param namespaceURI_
     */
    public void setPrefixMapping(final String prefix_, final String namespaceURI_) {
        // A new namespace object is built on each call and replaces any earlier one for the same
        // prefix.
        final LiteralResultElementNamespaceImpl lreNamespace = new LiteralResultElementNamespaceImpl(this, prefix_, namespaceURI_);

        if (!namespaces.containsKey(prefix_)) {
            prefixOrder.add(prefix_);
        }
        namespaces.put(prefix_, lreNamespace);
    }

    public ExpandedName[] getUseAttributeSets() {
        return useAttributeSets;
    }

    /**
     * The array reference is stored as passed.
     */
    public void setUseAttributeSets(final ExpandedName[] arg) {
        useAttributeSets = arg;
    }

    public void normalize() {
        // Rewrites only the body list through TmNormalSupport; attributes and namespaces are
        // untouched.
        templateBody.normalizeBodies();
    }

}
