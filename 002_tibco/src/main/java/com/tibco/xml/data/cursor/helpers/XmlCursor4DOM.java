package com.tibco.xml.data.cursor.helpers;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * XmlCursor implementation. XmlCursor adapter for DOM elements.
 */
public class XmlCursor4DOM extends XmlCursorBase {
    public XmlCursor4DOM() {
        initNamespacePrefixes();
        m_currentNode = null;
    }

    public XmlCursor4DOM(Node node) {
        initNamespacePrefixes();
        m_currentNode = node;
    }

    /**
     * Preferred base prefixes for generatePrefix, keyed by namespace URI.
     */
    private void initNamespacePrefixes() {
        namespacePrefixes.put("http://www.w3.org/1999/XSL/Transform", "xsl");
        namespacePrefixes.put("http://www.w3.org/2001/XMLSchema", "xs");
        namespacePrefixes.put("http://www.w3.org/2001/XMLSchema-datatypes", "xsd");
        namespacePrefixes.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
        namespacePrefixes.put("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV");
        namespacePrefixes.put("http://schemas.xmlsoap.org/soap/encoding/", "SOAP-ENC");
    }

    public void setCurrentNode(Node node) {
        m_currentNode = node;
    }

    public Node getCurrentNode() {
        return m_currentNode;
    }

    /**
     * Namespace nodes are named by their declared prefix in no namespace. The default declaration,
     * plain "xmlns", gets an empty local name. Processing instructions are named by their target.
     * Text, comment and document nodes have no name.
     */
    public ExpandedName getName() {
        XmlNodeKind nodeKind = getNodeKind();

        if (nodeKind == XmlNodeKind.ELEMENT || nodeKind == XmlNodeKind.ATTRIBUTE) {
            return getExpandedName(m_currentNode);
        } else if (nodeKind == XmlNodeKind.NAMESPACE) {
            QName qname = new QName(m_currentNode.getNodeName());
            String prefix = qname.getPrefix();
            if (!QName.isNormalizedPrefix(prefix)) {
                throw new RuntimeException();
            } else if ("".equals(prefix)) {
                // the default namespace declaration has an empty local name
                return ExpandedName.makeName(NoNamespace.URI, "");
            } else {
                return ExpandedName.makeName(NoNamespace.URI, qname.getLocalName());
            }
        } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            ProcessingInstruction pi = (ProcessingInstruction) m_currentNode;
            return ExpandedName.makeName(NoNamespace.URI, pi.getTarget());
        } else {
            // other kinds of nodes have no name
            return null;
        }
    }

    /**
     * getLocalName is null for nodes created without namespace support. Such nodes are named by
     * their node name in no namespace.
     */
    private static ExpandedName getExpandedName(Node node) {
        String localName = node.getLocalName();
        return (localName != null)
            ? ExpandedName.makeName(NoNamespace.normalizeDOM(node.getNamespaceURI()), localName)
            : ExpandedName.makeName(NoNamespace.URI, node.getNodeName());
    }

    /**
     * Get the prefix of an element or an attribute.
     */
    @Override
    public String getPrefix() {
        // A namespace node's prefix is the declared prefix, taken as the local part of its name.
        switch (getNodeType()) {
            case Node.PROCESSING_INSTRUCTION_NODE :
                throw new UndefinedPropertyException("prefix" , getNodeKind());
            case Node.ATTRIBUTE_NODE :
            case Node.ELEMENT_NODE :
                return QName.normalizePrefix(m_currentNode.getPrefix());
            case 13 : // namespace node
                return getName().getLocalName();
            default :
                throw new RuntimeException("can't call getPrefix on " +
                                           getName().toString());
        }
    }

    /**
     * DOM represents namespace declarations as ordinary Attr nodes, so an attribute node reports
     * the kind held in m_overrideType. The attribute and namespace move methods set it to
     * ATTRIBUTE or NAMESPACE. Any new way of landing on an Attr must set it too.
     */
    public XmlNodeKind getNodeKind() {
        XmlNodeKind kind = nodeKindOf(m_currentNode.getNodeType());
        if (kind != null) {
            if (kind.equals(XmlNodeKind.ATTRIBUTE)) {
                kind = m_overrideType;
            }
            return kind;
        }
        throw new IllegalStateException("nodeType=" + m_currentNode.getNodeType());
    }

    public boolean isLexical() {
        return true;
    }

    /**
     * Get a string value of the current node.
     *
     * @return String value of the current node.
     */
    public String getStringValue() {
        // Container nodes yield their descendant text. A namespace node yields its normalized URI,
        // or NoNamespace.URI for the no-namespace case. An attribute with a null value throws.
        if (isContainerNodeType(getNodeType())) {
            StringBuffer buffer = new StringBuffer();

            appendStringValue(m_currentNode, buffer);
            return buffer.toString();
        } else if (getNodeType() == 13) { // namespace node
            String value = NoNamespace.normalizeNamespaceURI(m_currentNode.getNodeValue());
            if (!NoNamespace.isNoNamespaceURI(value)) {
                return value;
            } else {
                return NoNamespace.URI;
            }
        } else if (getNodeType() == Node.ATTRIBUTE_NODE) {
            String value = m_currentNode.getNodeValue();
            if (value != null) {
                return value;
            } else {
                throw new RuntimeException();
            }
        } else {
            // text nodes
            return m_currentNode.getNodeValue();
        }
    }

    /**
     * Get the StringValue of the current node. The NodeTest is not used.
     * 
     * @param test
     *            The NodeTest for the element contents.
     * @return The StringValue of the current node.
     */
    public String getStringValue(XmlNodeTest test) {
        // Same result as getStringValue(); the test is ignored.
        if (isContainerNodeType(getNodeType())) {
            StringBuffer buffer = new StringBuffer();
            // Concatenates text and CDATA in document order. Comments and processing instructions
            // have no children and so add nothing: <a>x<!--c-->y<b>z</b></a> gives "xyz".
            appendStringValue(m_currentNode, buffer);
            return buffer.toString();
        } else if (getNodeType() == 13) { // namespace node
            String value = NoNamespace.normalizeNamespaceURI(m_currentNode.getNodeValue());
            if (!NoNamespace.isNoNamespaceURI(value)) {
                return value;
            } else {
                return NoNamespace.URI;
            }
        } else if (getNodeType() == Node.ATTRIBUTE_NODE) {
            String value = m_currentNode.getNodeValue();
            if (value != null) {
                return value;
            } else {
                throw new RuntimeException();
            }
        } else {
            // text nodes
            return m_currentNode.getNodeValue();
        }
    }

    @Override
    public void setStringValue(String value) {
        m_currentNode.setNodeValue(value);
    }

    /**
     * Get an XPath TypedValue of the Xml element.
     * 
     * @return untyped atomic value holding the string value.
     */
    public XmlTypedValue getTypedValue() {
        // The value is always untyped atomic, built from the string value.
        return new XmlUntypedAtomicValue(getStringValue());
    }

    /**
     * Set an Xml Atomic TypedValue as an element or an attribute XPath value.
     * 
     * @param value
     *            value to be set; its serialized form is stored.
     */
    public void setTypedValue(XmlTypedValue value) {
        setStringValue(value.getSerializedForm(this));
    }

    public String getBaseURI() {
        return findBaseURI(getCurrentNode());
    }

    /**
     * Only an element position looks for xml:base, first with the namespace-aware lookup and then
     * by the prefixed name, and climbs through ancestor elements. Any other node kind, and
     * reaching the document, yields null.
     */
    private static String findBaseURI(Node current) {
        switch (current.getNodeType()) {
            case Node.ELEMENT_NODE :
                Element element = (Element) current;
                String value =
                    element.getAttributeNS(
                        "http://www.w3.org/XML/1998/namespace",
                        "base"); // NON-NLS-1
                if (value == null || value.length() == 0) {

                    // pre ns XML spec
                    value = element.getAttribute("xml:base"); // NON-NLS-1
                }
                if (value == null || value.length() == 0) {
                    return findBaseURI(element.getParentNode());
                } else {
                    return value;
                }

            case Node.DOCUMENT_NODE :
                return null;

            default :
                return null;
        }

    }

    public boolean getPreserveWhitespace() {
        return findPreserveWhitespace(getCurrentNode());
    }

    /**
     * Returns true only for the exact value "preserve". Any other value, such as "default", ends
     * the search with false. Non-element nodes defer to their parent, and reaching the document
     * yields false.
     */
    private static boolean findPreserveWhitespace(Node current) {
        switch (current.getNodeType()) {
            case Node.ELEMENT_NODE :
                Element element = (Element) current;
                String value =
                    element.getAttributeNS(
                        "http://www.w3.org/XML/1998/namespace",
                        "space"); // NON-NLS-1
                if (value == null || value.length() == 0) {

                    // pre NS XML spec.
                    value = element.getAttribute("xml:space"); // NON-NLS-1
                }

                if (value == null || value.length() == 0) {
                    return findPreserveWhitespace(element.getParentNode());
                } else {
                    return value.equals("preserve");
                }

            case Node.DOCUMENT_NODE :
                return false;

            default :
                return findPreserveWhitespace(current.getNodeType() == Node.ATTRIBUTE_NODE
                        ? ((Attr) current).getOwnerElement() : current.getParentNode());
        }
    }

    /**
     * Get the DataComponent (SmElement, SmAttribute etc.) for the current position,
     * if it has one.
     */
    public SmDataComponent getDeclaration() {
        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
            case Node.ATTRIBUTE_NODE :
                {
                    // Only elements and attributes carry a declaration. A node with no stored
                    // entry yields null.
                    NodeInfo n = (NodeInfo) m_mapNodeToSchemaInfo.get(m_currentNode);
                    return (n != null) ? n.declaration : null;
                }

            default :
                return null;
        }
    }

    /**
     * Stores an entry for the current node whatever its kind, creating it on first use.
     * getDeclaration still reports null for kinds other than element and attribute.
     */
    public void setDeclaration(SmDataComponent declaration) {
        NodeInfo n = (NodeInfo) m_mapNodeToSchemaInfo.get(m_currentNode);
        if (n != null) {
            n.declaration = declaration;
        } else {
            n = new NodeInfo();
            n.declaration = declaration;
            m_mapNodeToSchemaInfo.put(m_currentNode, n);
        }
    }

    /**
     * Get the SmType for the current position, if it has one.
     */
    public SmType getType() {
        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
            case Node.ATTRIBUTE_NODE :
                {
                    NodeInfo n = (NodeInfo) m_mapNodeToSchemaInfo.get(m_currentNode);
                    return (n != null) ? n.type : null;
                }

            default :
                return null;
        }
    }

    /**
     * Stores for any node kind, creating the entry on first use. getType reads it back only for
     * elements and attributes.
     */
    public void setType(SmType type) {
        NodeInfo n = (NodeInfo) m_mapNodeToSchemaInfo.get(m_currentNode);
        if (n != null) {
            n.type = type;
        } else {
            n = new NodeInfo();
            n.type = type;
            m_mapNodeToSchemaInfo.put(m_currentNode, n);
        }
    }

    /**
     * Get the Validity for the current position, if it has one.
     */
    public XmlValidity getValidity() {
        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
            case Node.ATTRIBUTE_NODE :
                {
                    NodeInfo n = (NodeInfo) m_mapNodeToSchemaInfo.get(m_currentNode);
                    return (n != null) ? n.validity : null;
                }

            default :
                return null;
        }
    }

    /**
     * Set the Validity for the current position, if it has one.
     */
    public void setValidity(XmlValidity validity) {
        // Unlike setDeclaration and setType, this rejects kinds other than element and attribute.
        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
            case Node.ATTRIBUTE_NODE :
                {
                    NodeInfo n = (NodeInfo) m_mapNodeToSchemaInfo.get(m_currentNode);
                    if (n != null) {
                        n.validity = validity;
                    } else {
                        n = new NodeInfo();
                        n.validity = validity;
                        m_mapNodeToSchemaInfo.put(m_currentNode, n);
                    }
                    break;
                }

            default :
                throw new UndefinedPropertyException("validity"
                        , getNodeKind());
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getPublicId()
     */
    @Override
    public String getPublicId() {
        // DOM nodes carry no source location, so locations are reported as null ids and -1 line
        // and column.
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getSystemId()
     */
    @Override
    public String getSystemId() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getLineNumber()
     */
    @Override
    public int getLineNumber() {
        return -1;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getColumnNumber()
     */
    @Override
    public int getColumnNumber() {
        return -1;
    }

    /**
     * Clones the cursor implementation to a newly created instance effectively
     * creating an independent XmlCursor instance.
     * 
     * @return XmlCursor clone instance.
     */
    @Override
    public Object clone() {
        // The clone gets its own copies of the attribute and namespace lists, so iteration can
        // continue from the cloned position, and the partition cache is cleared so it rebuilds
        // them on the next collect instead of sharing the original's lists.
        XmlCursor4DOM clone = (XmlCursor4DOM) super.clone();
        clone.m_attributes = new ArrayList(m_attributes);
        clone.m_namespaces = new ArrayList(m_namespaces);
        clone.m_nodePartitioned = null;
        return clone;
    }

    /**
     * @return True if Xml node has attributes.
     */
    public boolean hasAttributes() {
        // Only ordinary attributes count; xmlns declarations are excluded.
        if (getNodeKind() == XmlNodeKind.ELEMENT) {
            collectAttributesAndNamespaces();
            if (m_attributes.size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * @return True if Xml node has children.
     */
    public boolean hasChildren() {
        // Counts every DOM child, including kinds the move methods skip. It can be true while
        // moveToFirstChild returns false.
        if (isContainerNodeType(m_currentNode.getNodeType())) {
            return m_currentNode.hasChildNodes();
        } else {
            return false;
        }
    }

    /**
     * Set the value of a new or existing attribute of the element at the current
     * position, declaring its namespace if needed.
     * 
     * @param name
     *            QName of the new or existing attribute node.
     * @param value
     *            Value of the new attribute node.
     * @throws RuntimeException
     *             if current position is not an element.
     */
    public void setAttributeStringValue(ExpandedName name, String value) {
        // Declares the attribute's namespace before building its QName, so getQName can resolve a
        // prefix that is in scope. Only an element position is accepted.
        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
                {
                    String namespaceURI = name.getNamespaceURI();
                    if (NoNamespace.isNoNamespaceURI(namespaceURI)) {

                        // don't declare anything.
                    } else {
                        declareNamespace(namespaceURI, false);
                    }

                    // now we have to setAttributeNS with the right prefix.
                    Element element = (Element) m_currentNode;
                    QName qname = name.getQName(this, XmlNodeKind.ATTRIBUTE);
                    element.setAttributeNS(name.getNamespaceURI(), qname.toString(), value);
                    m_nodePartitioned = null;
                    break;
                }

            default :
                {
                    throw new RuntimeException();
                }
        }

    }

    /**
     * Order matters. The attribute's namespace and the namespaces the value needs are declared
     * first, because getSerializedForm(this) resolves prefixes through this cursor and must find
     * them in scope.
     */
    public void setAttributeTypedValue(ExpandedName attributeExpandedName, XmlTypedValue value) {
        String namespaceURI = attributeExpandedName.getNamespaceURI();
        if (NoNamespace.isNoNamespaceURI(namespaceURI)) {

            // don't declare anything.
        } else {
            declareNamespace(namespaceURI, false);
        }

        declareRequiredNamespaces(value);

        setAttributeStringValue(
            attributeExpandedName,
            value.getSerializedForm(this));
    }

    /**
     * Each atom returned by getRequiredInScopeNamespaces is passed to declareNamespace with
     * checkDefaults set, so a namespace that is already the default is not redeclared. An empty
     * atom is handled as no namespace.
     */
    private void declareRequiredNamespaces(XmlTypedValue value) {
        if (!value.isEmpty()) {
            XmlTypedValue typedvalue = value.getRequiredInScopeNamespaces(this);
            if (!typedvalue.isEmpty()) {
                int sz = typedvalue.size();
                for (int i = 0; i < sz; i++) {
                    String prefix = typedvalue.getAtom(i).castAsString();
                    if ("".equals(prefix)) {
                        declareNamespace(NoNamespace.URI, true);
                    } else {
                        declareNamespace(prefix, true);
                    }
                }
            }
        }
    }

    /**
     * Makes namespaceURI usable from the current element. The no-namespace URI undeclares any
     * default by writing xmlns="". With checkDefaults, a URI that is already the default needs
     * nothing. An unbound URI gets a fresh prefix. A URI bound only through the default prefix
     * also gets a fresh prefix, because unprefixed attributes are in no namespace and so cannot
     * use a default binding.
     */
    private void declareNamespace(String namespaceURI, boolean checkDefaults) {
        if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
            // if a default namespace has been declared, undeclare it
            if (getURI("") != null)
                setPrefixMapping("", NoNamespace.URI);
        } else {
            if (checkDefaults) {
                String defaultURI = getURI("");
                if (defaultURI != null && defaultURI.equals(namespaceURI)) {
                    // already the default namespace
                    return;
                }
            }
            {
                String prefix = null;
                try {
                    prefix = getPrefixForNamespaceURI(namespaceURI);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    prefix = null;
                }
                // no prefix available for it : so declare it as xmlns:ns0="..."
                if (prefix == null) {
                    setPrefixMapping(
                        choosePrefix(namespaceURI, checkDefaults),
                        namespaceURI);
                } else if ("".equals(prefix) && !NoNamespace.isNoNamespaceURI(namespaceURI)) { // default prefix is in
                                                                                               // scope!
                    setPrefixMapping(generatePrefix(namespaceURI), namespaceURI);
                } else {
                    // it's already defined by some in-scope declaration - so no need to redo it
                }
            }
        }
    }

    /**
     * The empty prefix, which makes a default declaration, is chosen only when checkDefaults is
     * set and the URI equals m_defaultNamespaceURI. Otherwise a numbered or well-known prefix is
     * generated.
     */
    private String choosePrefix(String namespaceURI, boolean checkDefaults) {
        if (checkDefaults 
                && m_defaultNamespaceURI != null 
                && m_defaultNamespaceURI.equals(namespaceURI))
            return "";
        return generatePrefix(namespaceURI);
    }

    /**
     * Returns the first candidate prefix that getURI reports as unbound at the current position.
     * For the XSLT namespace it tries "xsl", then "xsl0", "xsl1", and so on. For a URI not in
     * namespacePrefixes it skips the base and tries "ns0", "ns1", and so on.
     */
    private String generatePrefix(String namespaceURI) {
        String basePrefix;
        int startingPrefixNumber;

        if (namespacePrefixes.containsKey(namespaceURI)) {
            basePrefix = (String) namespacePrefixes.get(namespaceURI);
            startingPrefixNumber = 0; // start with prefix and then prefix0
        } else {
            basePrefix = "ns";
            startingPrefixNumber = 1; // start with prefix ns0 and ignore base prefix.
        }

        for (int i = startingPrefixNumber; true; i++) {
            String prefix = (i > 0) ? basePrefix + Integer.toString(i - 1) : basePrefix;
            if (getURI(prefix) == null)
                return prefix;
        }
    }

    /**
     * Set the value of a new or existing attribute of the element at the current
     * position.
     * 
     * @param attributeExpandedName
     *            QName of the new or existing attribute node.
     * @param value
     *            Value of the new attribute node.
     * @param declaration
     *            The SmAttribute that describes this new attribute (not used)
     */
    public void setAttributeTypedValue(ExpandedName attributeExpandedName, XmlTypedValue value, SmAttribute declaration) {
        declareRequiredNamespaces(value);
        setAttributeStringValue(
            attributeExpandedName,
            value.getSerializedForm(this));
    }

    /**
     * Move to the first child.
     * 
     * @return True if cursor has a child.
     */
    public boolean moveToFirstChild() {
        return setCurrentIfPresent(findFirstChild(m_currentNode));
    }

    /**
     * Skips children whose type maps to no kind, such as entity references. Non-containers have no
     * children.
     */
    private static Node findFirstChild(Node from) {
        if (isContainerNodeType(from.getNodeType())) {
            Node node = from.getFirstChild();
            while (node != null) {
                if (nodeKindOf(node.getNodeType()) != null)
                    return node;
                node = node.getNextSibling();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Move to the following sibling.
     * 
     * @return True if cursor has a following sibling.
     */
    public boolean moveToFollowingSibling() {
        return setCurrentIfPresent(findNextSibling(m_currentNode));
    }

    /**
     * Siblings that map to no kind, such as a document type node before the root element, are
     * skipped.
     */
    private static Node findNextSibling(Node from) {
        Node node = from.getNextSibling();
        while (node != null) {
            if (nodeKindOf(node.getNodeType()) != null)
                return node;
            node = node.getNextSibling();
        }
        return null;
    }

    /**
     * Move to the last child.
     * 
     * @return True if cursor has a child.
     */
    public boolean moveToLastChild() {
        return setCurrentIfPresent(findLastChild(m_currentNode));
    }

    /**
     * Mirrors findFirstChild, scanning backwards from the last child.
     */
    private static Node findLastChild(Node from) {
        if (isContainerNodeType(from.getNodeType())) {
            Node node = from.getLastChild();
            while (node != null) {
                if (nodeKindOf(node.getNodeType()) != null)
                    return node;
                node = node.getPreviousSibling();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Move to the preceding sibling.
     * 
     * @return True if cursor has a preceding sibling.
     */
    public boolean moveToPrecedingSibling() {
        return setCurrentIfPresent(findPreviousSibling(m_currentNode));
    }

    private static Node findPreviousSibling(Node from) {
        Node node = from.getPreviousSibling();
        while (node != null) {
            if (nodeKindOf(node.getNodeType()) != null)
                return node;
            node = node.getPreviousSibling();
        }
        return null;
    }

    /**
     * Move to the parent.
     * 
     * @return True if cursor has a parent.
     */
    public boolean moveToParent() {
        // An Attr has no parent node in DOM, so the owner element is used instead.
        if (m_currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
            m_currentNode = ((Attr) m_currentNode).getOwnerElement();
            m_overrideType = XmlNodeKind.ELEMENT;
            return true;
        } else {
            return setCurrentIfPresent(m_currentNode.getParentNode());
        }
    }

    /**
     * Moves to the root node.
     */
    @Override
    public void moveToRoot() {
        // A document position stays put. Any other node moves to its owner document, and a missing
        // owner throws.
        if (m_currentNode.getNodeType() == Node.DOCUMENT_NODE) {
            return;
        }
        if (!setCurrentIfPresent(m_currentNode.getOwnerDocument())) {
            throw new RuntimeException();
        }
    }

    /**
     * Moves to attribute. Moves to a specific attribute of the element at the
     * current cursor position.
     * 
     * @param name
     *            QName of the attribute to move to.
     * @return True if cursor can move to given attribute.
     */
    @Override
    public boolean moveToAttribute(ExpandedName name) {
        // Searches the current node's ordinary attributes by expanded name. m_nodeIndex is set so
        // moveToNextAttribute continues from the match.
        collectAttributesAndNamespaces();

        for (int i = 0; i < m_attributes.size(); i++) {
            Node node = (Node) m_attributes.get(i);
            if (getExpandedName(node).equals(name)) {
                m_nodeIndex = i;
                m_currentNode = node;
                m_overrideType = XmlNodeKind.ATTRIBUTE;
                return true;
            }
        }

        return false;
    }

    /**
     * Moves to the first attribute. Moves to a the first attribute of the element at
     * the current cursor position (if defined).
     * 
     * @return True if cursor has attributes (at least one); false if the current
     *         position is not an element.
     */
    public boolean moveToFirstAttribute() {
        if (XmlNodeKind.ELEMENT == getNodeKind()) {
            collectAttributesAndNamespaces();
            if (m_attributes.size() > 0) {
                m_nodeIndex = 0;
                m_currentNode = (Node) m_attributes.get(m_nodeIndex);
                m_overrideType = XmlNodeKind.ATTRIBUTE;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Moves to the next attribute. Moves to a next position within the attribute
     * collection from the current cursor position.
     * 
     * @return True if cursor has advanced to the next attribute.
     * @throws RuntimeException
     *             if current position is not of Attribute type.
     */
    public boolean moveToNextAttribute() {
        // Walks the list built when the cursor entered the attributes. Returns false once past the
        // last one.
        if (getNodeType() == Node.ATTRIBUTE_NODE) {
            if (m_nodeIndex + 1 >= m_attributes.size()) {
                return false;
            }
            m_currentNode = (Node) m_attributes.get(++m_nodeIndex);
            return true;
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Moves to namespace. Moves to a specific ns declaration of the element at the
     * current cursor position.
     * 
     * @param prefix
     *            String prefix of the namespace to move to.
     * @return True if cursor can move to given namespace.
     */
    @Override
    public boolean moveToNamespace(String prefix) {
        collectAttributesAndNamespaces();

        for (int i = 0; i < m_namespaces.size(); i++) {
            QName qname = new QName(((Node) m_namespaces.get(i)).getNodeName());
            String declared = "".equals(qname.getPrefix()) ? "" : qname.getLocalName();
            if (declared.equals(prefix)) {
                m_nodeIndex = i;
                m_currentNode = (Node) m_namespaces.get(m_nodeIndex);
                m_overrideType = XmlNodeKind.NAMESPACE;
                return true;
            }
        }

        return false;
    }

    /**
     * Moves to the first namespace. Moves to the first namespace of the element at
     * the current cursor position (if defined).
     * 
     * @return True if cursor has namespaces (at least one); false if the current
     *         position is not an element.
     */
    public boolean moveToFirstNamespace() {
        if (XmlNodeKind.ELEMENT == getNodeKind()) {
            collectAttributesAndNamespaces();

            if (m_namespaces.size() > 0) {
                m_nodeIndex = 0;
                m_currentNode = (Node) m_namespaces.get(m_nodeIndex);
                m_overrideType = XmlNodeKind.NAMESPACE;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Moves to the next namespace within the ns collection from the current
     * cursor position.
     * 
     * @return True if cursor has advanced to the next ns.
     * @throws RuntimeException
     *             if current position is not of Namespace type.
     */
    public boolean moveToNextNamespace() {
        // Only a namespace position may advance. Every other kind throws.
        if (getNodeType() == 13) { // namespace node
            if (m_nodeIndex + 1 >= m_namespaces.size()) {
                return false;
            }
            m_currentNode = (Node) m_namespaces.get(++m_nodeIndex);
            return true;
        } else if (getNodeType() == Node.ATTRIBUTE_NODE) {
            throw new RuntimeException();
        } else if (getNodeType() == Node.ELEMENT_NODE) {
            throw new RuntimeException();
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Create a new document. This also moves the cursor position to the Document
     * node.
     * 
     * @param implementation
     *            schema or schema based implementation (Ignored here).
     */
    public void newDocument(String implementation) {
        // Namespace awareness is required so that createElementNS and getLocalName behave as the
        // rest of the cursor expects. A builder that is still not namespace aware is rejected.
        try {
            DocumentBuilderFactory factory =
                SaxSupport.getDocumentBuilderFactory();

            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            if (!builder.isNamespaceAware()) {
                throw new RuntimeException();
            }
            m_currentNode = builder.newDocument();
            // Schema info belongs to nodes of the previous document, so it is dropped along with
            // them.
            m_mapNodeToSchemaInfo.clear();
        } catch (ParserConfigurationException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * Create a new Element node as a child of the current position and move to it.
     * If no prefix is in scope for the element's namespace, an xmlns:prefix
     * attribute is added to the new Element.
     * 
     * @param elementName
     *            name of the new element.
     * @param internalid
     *            not used.
     * @param cursor
     *            not used.
     */
    public void createElement(ExpandedName elementName, String internalid, XmlCursor cursor) {
        // The new element is appended as a child of an element or a document, and the cursor moves
        // onto it. Any other position throws.
        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
                appendElement(elementName, m_currentNode.getOwnerDocument());
                break;

            case Node.DOCUMENT_NODE :
                appendElement(elementName, (Document) m_currentNode);
                break;

            default :
                {
                    throw new RuntimeException();
                }
        }
    }

    private void appendElement(ExpandedName elementName, org.w3c.dom.Document doc) {
        String namespaceURI = elementName.getNamespaceURI();
        String localName = elementName.getLocalName();
        // A null or empty URI creates an unprefixed element in no namespace.
        if (namespaceURI == null || namespaceURI.length() == 0) { // if there's no namespace URI, then just set
                                                                  // localName
            Element node =
                doc.createElementNS(NoNamespace.domNormalize(namespaceURI), localName);

            m_currentNode.appendChild(node);
            m_currentNode = node;
        } else {
            // The new element is appended and made current before setPrefixMapping runs.
            // setPrefixMapping writes to the current node, so this order puts the xmlns
            // declaration on the new element rather than on its parent.
            try {
                String currentDefaultNSURI = getNamespaceURIForPrefix("");
                if (currentDefaultNSURI == null) { // if 'xmlns' is not declared, then ...
                    try {
                        String prefix = getPrefixForNamespaceURI(namespaceURI);
                        String qualifiedName = prefix + ":" + localName;

                        Element node =
                            doc.createElementNS(NoNamespace.domNormalize(namespaceURI), qualifiedName);
                        m_currentNode.appendChild(node); // add the node to the current position
                        m_currentNode = node; // we are now at the node
                    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                        // use a prefix that has never been used before to be safe...
                        String prefix = generatePrefix(namespaceURI);
                        String qualifiedName = prefix + ":" + localName;

                        Element node =
                            doc.createElementNS(NoNamespace.domNormalize(namespaceURI), qualifiedName);
                        m_currentNode.appendChild(node); // add the node to the current position
                        m_currentNode = node;
                        setPrefixMapping(prefix, namespaceURI);
                    }
                } else {
                    // The element is in the default namespace, so it needs no prefix.
                    if (ExpandedName.isSameNamespaceURI(currentDefaultNSURI, namespaceURI)) {
                        // if we are the default namespace...
                        Element node =
                            doc.createElementNS(NoNamespace.domNormalize(namespaceURI), localName);
                        m_currentNode.appendChild(node); // add the node to the current position
                        m_currentNode = node; // we are now at the node
                    } else {
                        // we are not the default namespace, so we need to set the prefix to match the
                        // namespace: 
                        try {
                            String prefix = getPrefixForNamespaceURI(namespaceURI);
                            String qualifiedName = prefix + ":" + localName;

                            Element node =
                                doc.createElementNS(NoNamespace.domNormalize(namespaceURI), qualifiedName);
                            m_currentNode.appendChild(node); // add the node to the current position
                            m_currentNode = node; // we are now at the node
                        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                            // use a prefix that has never been used before to be safe...
                            String prefix = generatePrefix(namespaceURI);
                            String qualifiedName = prefix + ":" + localName;

                            Element node =
                                doc.createElementNS(NoNamespace.domNormalize(namespaceURI), qualifiedName);
                            m_currentNode.appendChild(node); // add the node to the current position
                            m_currentNode = node;
                            setPrefixMapping(prefix, namespaceURI);
                        }
                    }
                }
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new RuntimeException(
                    "NamespaceResolver "
                        + getClass().getName()
                        + " violating invariant for getNamespaceURIForPrefix(\"\") by throwing PrefixNotFoundException");
            }
        }
    }

    /**
     * Create a new text node as a child of the node at the current position.
     * 
     * @param textNode
     *            text of the new node; must not be null.
     * @param cursor
     *            not used.
     */
    public void createText(String textNode, XmlCursor cursor) {
        // The text is appended as the last child and the cursor does not move. Only element and
        // document positions accept it.
        if (textNode == null) {
            throw new IllegalArgumentException();
        }

        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
                {
                    Document doc = m_currentNode.getOwnerDocument();
                    if (doc == null) {
                        throw new RuntimeException();
                    }
                    Text node = doc.createTextNode(textNode);
                    m_currentNode.appendChild(node);
                }
                break;

            case Node.DOCUMENT_NODE :
                {
                    Document doc = (Document) m_currentNode;
                    if (doc == null) {
                        throw new RuntimeException();
                    }
                    Text node = doc.createTextNode(textNode);
                    m_currentNode.appendChild(node);
                }
                break;

            default :
                throw new RuntimeException("node-kind=" + getNodeKind());
        }
    }

    public void createText(XmlTypedValue value, XmlCursor cursor) {
        createText(value.getSerializedForm(this), cursor);
    }

    /**
     * The declaration attribute must sit in the xmlns namespace for a namespace-aware DOM to
     * accept it. The empty prefix produces "xmlns"; any other prefix p produces "xmlns:p". Adding
     * the attribute invalidates the cached partition.
     */
    public void setPrefixMapping(String prefix, String namespace) {
        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
                {
                    Element element = (Element) m_currentNode;

                    QName name;
                    if ("".equals(prefix))
                        name = new QName("", "xmlns");
                    else
                        name = new QName("xmlns", prefix);

                    element.setAttributeNS(
                        "http://www.w3.org/2000/xmlns/",
                        name.toString(),
                        NoNamespace.domNormalize(namespace));
                    m_nodePartitioned = null;
                    break;
                }

            default :
                {
                    throw new RuntimeException();
                }
        }
    }

    /**
     * An element or the document receives the comment as its last child; other positions throw.
     */
    public void createComment(String comment, XmlCursor cursor) {
        if (getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) m_currentNode;
            Comment node = element.getOwnerDocument().createComment(comment);
            element.appendChild(node);
        } else if (getNodeType() == Node.DOCUMENT_NODE) {
            m_currentNode.appendChild(((Document) m_currentNode).createComment(comment));
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The instruction is appended as the last child and the cursor stays where it is.
     */
    public void createProcessingInstruction(String target, String data, XmlCursor cursor) {
        switch (getNodeType()) {
            case Node.ELEMENT_NODE :
                {
                    Element element = (Element) m_currentNode;
                    Document doc = element.getOwnerDocument();
                    ProcessingInstruction node =
                        doc.createProcessingInstruction(target, data);
                    element.appendChild(node);
                    break;
                }

            case Node.DOCUMENT_NODE :
                {
                    Document doc = (Document) m_currentNode;
                    ProcessingInstruction node =
                        doc.createProcessingInstruction(target, data);
                    doc.appendChild(node);
                    break;
                }

            default :
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Removing nodes is not supported.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void dump(String message) {
        System.out.println("");
        System.out.println(message);
        System.out.println("");
        System.out.println("m_currentNode        =" + m_currentNode);
        System.out.println("m_mapNodeToSchemaInfo=" + m_mapNodeToSchemaInfo);
        System.out.println("m_overrideType       =" + m_overrideType);
        System.out.println("m_attributes         =" + m_attributes);
        System.out.println("m_namespaces         =" + m_namespaces);
        System.out.println("m_nodeIndex          =" + m_nodeIndex);
        System.out.println("m_nodePartitioned    =" + m_nodePartitioned);
    }

    /**
     * Schema info stored per DOM node in m_mapNodeToSchemaInfo. An entry created by one setter
     * starts with validity NOT_KNOWN and index -1 for the fields that setter does not touch.
     */
    class NodeInfo {
        public SmDataComponent declaration;

        public SmType type;

        public XmlValidity validity = XmlValidity.NOT_KNOWN;

        public int index = -1;
    }

    private boolean setCurrentIfPresent(Node node) {
        if (node != null) {
            m_currentNode = node;
            return true;
        } else {
            return false;
        }
    }

    /**
     * CDATA is reported as TEXT. Entity, entity reference, document type and notation nodes map to
     * null and are skipped during navigation. Any other type throws.
     */
    private static XmlNodeKind nodeKindOf(short nodeType) {
        switch (nodeType) {
            case Node.ATTRIBUTE_NODE :
                return XmlNodeKind.ATTRIBUTE;

            case Node.CDATA_SECTION_NODE :
            case Node.TEXT_NODE :
                return XmlNodeKind.TEXT;

            case Node.COMMENT_NODE :
                return XmlNodeKind.COMMENT;

            case Node.DOCUMENT_FRAGMENT_NODE :
                return XmlNodeKind.FRAGMENT;

            case Node.DOCUMENT_NODE :
                return XmlNodeKind.DOCUMENT;

            case Node.ELEMENT_NODE :
                return XmlNodeKind.ELEMENT;

            case Node.PROCESSING_INSTRUCTION_NODE :
                return XmlNodeKind.PROCESSING_INSTRUCTION;

            case Node.ENTITY_NODE:
            case Node.ENTITY_REFERENCE_NODE:
            case Node.DOCUMENT_TYPE_NODE:
            case Node.NOTATION_NODE:
                return null;
                default :
                    throw new RuntimeException("nodeType=" + nodeType);
        }
    }

    private static boolean isContainerNodeType(short kind) {
        return (kind == Node.ELEMENT_NODE || kind == Node.DOCUMENT_NODE || kind == Node.DOCUMENT_FRAGMENT_NODE);
    }

    private static void appendStringValue(Node from, StringBuffer buffer) {
        short nodeType = from.getNodeType();
        if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
            buffer.append(from.getNodeValue());
        } else {
            NodeList list = from.getChildNodes();
            for (int i = 0, n = list.getLength(); i < n; i++) {
                appendStringValue(list.item(i), buffer);
            }
        }
    }

    /**
     * Caches the split of the current element's attributes into xmlns declarations (m_namespaces)
     * and ordinary attributes (m_attributes), keyed by node identity. Any code that adds or
     * changes attributes on an element must set m_nodePartitioned to null, as
     * setAttributeStringValue and setPrefixMapping do; otherwise the lists go stale. Non-elements
     * return null from getAttributes, which leaves both lists empty.
     */
    private void collectAttributesAndNamespaces() {
        // The partition is cached per node object; splits the current node's
        // attributes into namespace declarations and ordinary attributes.
        if (m_currentNode == m_nodePartitioned) {
            return;
        }
        m_nodePartitioned = m_currentNode;
        m_attributes.clear();
        m_namespaces.clear();

        NamedNodeMap natts = m_currentNode.getAttributes();
        if (natts == null)
            return;
        for (int i = 0; i < natts.getLength(); i++) {
            Node node = natts.item(i);
            if (XMLNSNamespace.isNamespaceAttribute(node.getNodeName())) {
                m_namespaces.add(node);
            } else {
                m_attributes.add(node);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getIndex()
     */
    public int getIndex() {
        // -1 when no index has been stored for the current node.
        NodeInfo n = (NodeInfo) m_mapNodeToSchemaInfo.get(m_currentNode);
        return (n != null) ? n.index : -1;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#setIndex(int)
     */
    public void setIndex(int index) {
        NodeInfo n = (NodeInfo) m_mapNodeToSchemaInfo.get(m_currentNode);
        if (n != null) {
            n.index = index;
        } else {
            n = new NodeInfo();
            n.index = index;
            m_mapNodeToSchemaInfo.put(m_currentNode, n);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Cursors of this class are equal when they sit on the same DOM node object. Comparing
        // with another XmlCursor implementation throws.
        if (obj == null)
            return false;
        if (obj instanceof XmlCursor4DOM) {
            if (((XmlCursor4DOM) obj).m_currentNode == m_currentNode) {
                return true;
            }
            return false;
        } else if (obj instanceof XmlCursor) {
            throw new UnsupportedOperationException();
        }

        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Consistent with equals, which compares the current node.
        return m_currentNode.hashCode();
    }

    private Node m_currentNode;

    /**
     * Consulted only while the current node is a DOM attribute. It tells ordinary attributes apart
     * from xmlns declarations.
     */
    private XmlNodeKind m_overrideType = null;

    private Node m_nodePartitioned;

    private Map m_mapNodeToSchemaInfo = new HashMap();

    private ArrayList m_attributes = new ArrayList();

    private ArrayList m_namespaces = new ArrayList();

    /**
     * One index shared by attribute and namespace iteration. It points into m_attributes or
     * m_namespaces, depending on which move method set it, and is valid only while those lists
     * still hold the partition it was taken from.
     */
    private int m_nodeIndex;

    /**
     * Keyed by namespace URI, valued by base prefix.
     */
    private final Map namespacePrefixes = new HashMap();

    private String m_defaultNamespaceURI = null;
}
