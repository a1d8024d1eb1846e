/*
 * Models a literal element in the tree. It stores the element name, NodeMarker children,
 * attributes keyed by expanded name, namespace declarations keyed by prefix, excluded names and an
 * optional numeric value. Prefix lookup checks this element first and then falls back to the
 * lexical prefix resolver. The numeric value is checked here first and then falls back to the
 * parent node. serialize writes a wrapper element named after StripQualifiers.strip of the class
 * name, then the element's name inside a nested element, and then the children.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.NamePair;
import com.tibco.xml.transform.node.NamedElementNode;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.TmNode;
import com.tibco.xml.transform.node.TmNodeList;
import com.tibco.xml.transform.node.WhenClause;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.SAXException;

public final class LiteralElement extends AbstractNode implements NamedElementNode {
    private ExpandedName name;
    private final ChildNodeList children = new ChildNodeList();
    /**
     * Maps each ExpandedName to the WhenClause built in addAttribute. Adding the same name again
     * replaces the earlier clause.
     */
    private final HashMap attributes = new HashMap();
    /**
     * Records prefixes in the order they were first declared. Declaring a prefix again updates
     * namespaceDecls but adds no second entry here.
     */
    private final LinkedList declaredPrefixes = new LinkedList();
    private final HashMap namespaceDecls = new HashMap();
    private ExpandedName[] excludedNames;
    private BigDecimal numericValue = null;
    /**
     * Filled lazily by addChild the first time a null child is reported.
     */
    private static Class tmNodeClass;

    public ExpandedName getExpandedName() {
        return name;
    }

    public ExpandedName getElementName() {
        return name;
    }
    public void setName(ExpandedName name) {
        this.name = name;
    }

    public String lookupNamespaceURI(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // A prefix declared on this element wins over any outer binding. Otherwise the lookup is
        // passed on to the resolver, which may throw PrefixNotFoundException.
        if (namespaceDecls.containsKey(prefix))
            return ((NamePair) namespaceDecls.get(prefix)).getSecond();
        return LexicalContextFactory.getPrefixResolver(this).getNamespaceURIForPrefix(prefix);
    }

    /**
     * Returns the value set on this node, or else the parent's value;
     * throws if neither is available.
     */
    public BigDecimal getNumericValue() {
        if (numericValue != null)
            return numericValue;
        else {
            // Goes through the parent's own getNumericValue, so what an unset element reports
            // depends on the parent's implementation. Only an element with no value and no parent
            // throws here.
            final TmNode parent = getParent();
            if (parent != null)
                return parent.getNumericValue();
            else
                throw new RuntimeException();
        }
    }
    public void setNumericValue(BigDecimal v) {
        numericValue = v;
    }

    /**
     * Add a child node of this element.
     */
    public void addChild(TmNode child) {
        if (child instanceof NodeMarker) {
            children.add((NodeMarker)child);
            return;
        }
        // A null child fails the instanceof test above and gets a NullPointerException whose
        // message is built from the TmNode interface name. Any other non-marker child is refused
        // with a message built from its own class name.
        if (child == null)
            throw new NullPointerException(StripQualifiers.strip((tmNodeClass != null ? tmNodeClass : (tmNodeClass = classForName("com.tibco.xml.transform.model.TmNode"))).getName()));
        throw new UnsupportedOperationException(StripQualifiers.strip(child.getClass().getName()));
    }

    /**
     * Returns true if this element has child nodes.
     */
    public boolean hasChildren() {
        return children.size() > 0;
    }

    /**
     * Returns the child nodes, or an empty array if there are none.
     */
    public TmNode[] getChildren() {
        if (children.size() != 0)
            return children.toArray();
        else
            return BaseNode.EMPTY;
    }

    /**
     * Returns the list of child nodes.
     */
    public TmNodeList getType() {
        return children;
    }

    /**
     * Returns true if this element has attributes.
     */
    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    /**
     * Returns the attributes of this element.
     */
    public WhenClause[] getAttributes() {
        // The array follows the HashMap's iteration order over the keys, not the order in which
        // attributes were added.
        LinkedList list = new LinkedList();
        for (Iterator i = attributes.keySet().iterator(); i.hasNext(); ) {
            ExpandedName name = (ExpandedName)i.next();
            list.add(attributes.get(name));
        }
        return (WhenClause[]) list.toArray(new WhenClause[list.size()]);
    }

    public void addAttribute(ExpandedName name, com.tibco.xml.transform.node.AttributeValueTemplate attr) {
        WhenClause clause = new TupleBinding(this, name, attr);
        attributes.put(name, clause);
    }

    public boolean hasNamespaces() {
        return !namespaceDecls.isEmpty();
    }

    public NamePair[] getNamespaces() {
        LinkedList list = new LinkedList();
        int count = 0;
        // As with attributes, the order follows the HashMap and not declaredPrefixes, so this
        // array does not reflect declaration order.
        for (Iterator i = namespaceDecls.keySet().iterator(); i.hasNext(); ) {
            String prefix = (String)i.next();
            list.add(namespaceDecls.get(prefix));
        }
        return (NamePair[]) list.toArray(new NamePair[list.size()]);
    }

    public void serialize(XmlContentHandler output) throws SAXException {
        ExpandedName name = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        output.startElement(name, null, XSDL.UNTYPED_ANY);
        // The try/finally pairs make sure each startElement is matched by its endElement even when
        // writing the text or the children throws, which keeps the element nesting balanced.
        try {
            output.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
            try {
                // Writes the element's name field, not the local variable of the same name
                // declared above.
                output.text(this.name, false);
            } finally {
                output.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
            }
            children.sendTo(output);
        } finally {
            output.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

    public void declareNamespace(String prefix, String namespace) {
        NamespaceBinding b = new NamespaceBinding(this, prefix, namespace);
        // This check must run before put; after put the prefix would always be present and would
        // never be recorded.
        if (!namespaceDecls.containsKey(prefix))
            declaredPrefixes.add(prefix);
        namespaceDecls.put(prefix, b);
    }

    public ExpandedName[] getNames() {
        return excludedNames;
    }

    public void setExcludedNames(ExpandedName[] excludedNames) {
        this.excludedNames = excludedNames;
    }

    public void clearType() {
        this.children.reorder();
    }

    public LiteralElement(TmNode parent, int line, int column) {
        super(parent, line, column);
    }

    /**
     * Loads a class by name, rethrowing a missing class as a
     * NoClassDefFoundError.
     */
    static Class classForName(String s) {
        // Called only from addChild, and only when a null child arrives, to resolve the TmNode
        // interface name for the error message.
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
