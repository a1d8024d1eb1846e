/*
 * Lets callers read, navigate and build a W3C DOM tree through the cursor interface by keeping one
 * current DOM node: move methods reposition it, and create methods append under it. DOM Attr nodes
 * stand for both attributes and namespace declarations, so an element's Attr nodes are split into
 * two cached lists on first use, and overrideType records which of the two kinds the cursor is on.
 * Schema declaration, type, validity and index live outside the DOM, in a map keyed by node.
 * Element and attribute creation declare generated prefixes on the current element for namespace
 * URIs that are not yet bound.
 */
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class XmlCursor4DOM extends XmlCursorBase {

	/**
	 * The DOM node that every read, write and move acts on; it may be a document, element, text,
	 * comment, PI, or an Attr that stands for either an attribute or a namespace declaration.
	 */
	private Node currentNode;
	/**
	 * Kind reported for DOM attribute nodes, because xmlns declarations and ordinary attributes
	 * are both Attr; set to ATTRIBUTE or NAMESPACE by the attribute and namespace moves, and to
	 * ELEMENT when moving back to the owner element.
	 */
	private XmlNodeKind overrideType = null;

	/**
	 * Element whose Attr nodes are currently split into the attributes and namespaces lists; set
	 * to null whenever an attribute or prefix mapping is written, or on clone, so the next
	 * ensureAttributesLoaded call rebuilds the lists.
	 */
	private Node nodePartitioned;
	/**
	 * Per-node schema data (NodeInfo) keyed by DOM node; emptied by newDocument.
	 */
	private Map nodeToSchemaInfo = new HashMap();
	/**
	 * Non-xmlns Attr nodes of nodePartitioned, in DOM map order; nodeIndex walks this list while
	 * the cursor is on an attribute.
	 */
	private ArrayList attributes = new ArrayList();
	/**
	 * xmlns and xmlns:* Attr nodes of nodePartitioned; nodeIndex walks this list while the cursor
	 * is on a namespace node.
	 */
	private ArrayList namespaces = new ArrayList();
	/**
	 * Position of currentNode within attributes or namespaces, whichever matches the current kind;
	 * used only by the next-attribute and next-namespace moves.
	 */
	private int nodeIndex;

	// well-known namespaces and prefixes
	private final Map wellKnownPrefixes = new HashMap();
	/**
	 * When this equals the URI being bound with allowDefault set, choosePrefix returns the empty
	 * prefix instead of generating one.
	 */
	private String defaultNamespaceURI = null;

	/**
	 * Fills the URI-to-prefix map that generatePrefix consults first, so these URIs get their
	 * usual prefix before any numbered one; both constructors call it.
	 */
	private void initWellKnownPrefixes() {
		wellKnownPrefixes.put("http://www.w3.org/1999/XSL/Transform", "xsl");
		wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema", "xs");
		wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema-datatypes", "xsd");
		wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");

		wellKnownPrefixes.put("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV");
		wellKnownPrefixes.put("http://schemas.xmlsoap.org/soap/encoding/", "SOAP-ENC");
	}

	/**
	 * Schema data for one node; a record created by one setter leaves the other fields at these
	 * defaults, so, for example, a node given only a type reports validity NOT_KNOWN and index -1.
	 */
	class NodeInfo {
		public SmDataComponent declaration;
		public SmType type;
		public XmlValidity validity = XmlValidity.NOT_KNOWN;
		public int index = -1;
	}

	public void setCurrentNode(Node node) {
		currentNode = node;
	}

	/**
	 * Use with great care. Changing node in a way that is not consistent with the
	 * state of the cursor can have disastrous consequences. Getting the node and
	 * modifying it directly will also give a result not consistent with the state
	 * of the cursor.
	 * @return the node (element, attribute, text node etc.) that the cursor is
	 *         currently on.
	 */
	public Node getCurrentNode() {
		return currentNode;
	}

	// ----------------------------------------------------
	// XmlNode implementation
	// ----------------------------------------------------

	/**
	 * Name properties
	 */
	public ExpandedName getName() {
		// Kind comes from getNodeKind, so an Attr is named as an attribute or as a namespace node
		// depending on overrideType.
		XmlNodeKind kind = getNodeKind();
		if (kind == XmlNodeKind.ELEMENT || kind == XmlNodeKind.ATTRIBUTE) {
			return expandedNameOf(currentNode);
		} else if (kind == XmlNodeKind.NAMESPACE) {		
			// A namespace node's name is the prefix it declares, with no namespace: "xmlns:a"
			// parses to prefix "xmlns" and local name "a", giving "a"; a bare "xmlns" has an empty
			// prefix and gives the empty name.
			QName qname = new QName(currentNode.getNodeName());
			String prefix = qname.getPrefix();
			if (!QName.isNormalizedPrefix(prefix))
				throw new RuntimeException();
			if ("".equals(prefix)) {
				return ExpandedName.makeName(NoNamespace.URI, "");
			} else {
				return ExpandedName.makeName(NoNamespace.URI, qname.getLocalName());
			}
		} else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
			ProcessingInstruction pi = (ProcessingInstruction) currentNode;
			return ExpandedName.makeName(NoNamespace.URI, pi.getTarget());
		} else {
			return null;
		}
	}

	/**
	 * getLocalName is null for DOM nodes created with the non-namespace DOM methods, so those fall
	 * back to their full node name in no namespace.
	 */
	private static ExpandedName expandedNameOf(Node node) {
		String localname = node.getLocalName();
		if (localname != null) {
			return ExpandedName.makeName(
				NoNamespace.normalizeDOM(node.getNamespaceURI()),
				localname);
		} else {
			return ExpandedName.makeName(NoNamespace.URI, node.getNodeName());
		}
	}

	public String getPrefix() {
		// Elements and attributes report their DOM prefix through QName.normalizePrefix; a
		// namespace node reports the prefix it declares, e.g. "a" for xmlns:a.
		switch (getNodeType()) {
			case Node.ELEMENT_NODE :
			case Node.ATTRIBUTE_NODE :
				return QName.normalizePrefix(currentNode.getPrefix());
			case 13 : // namespace node
				return getName().getLocalName();
			case Node.PROCESSING_INSTRUCTION_NODE :
				throw new UndefinedPropertyException("prefix", getNodeKind());
			default :
				throw new RuntimeException(
					"can't call getPrefix on " + getName().toString());
		}
	}

	/**
	 * type property
	 */
	public XmlNodeKind getNodeKind() {
		// Maps the DOM node type to a kind; an Attr does not map directly but returns
		// overrideType, which is null if the cursor was placed on an Attr by setCurrentNode or the
		// constructor.
		XmlNodeKind nodeKind = nodeKindOf(currentNode.getNodeType());
		if (nodeKind != null) {
			if (nodeKind.equals(XmlNodeKind.ATTRIBUTE)) {
				return overrideType;
			}
			return nodeKind;
		} else {
			// Reached for entity, entity reference, document type and notation nodes, which
			// nodeKindOf maps to null because the cursor skips them.
			throw new IllegalStateException(
				"nodeType=" + currentNode.getNodeType());
		}
	}

	public boolean isLexical() {
		// The underlying data store is an XML document so everything is lexical.
		return true;
	}

	/**
	 * Value properties. @return a String value for this node as defined for each
	 *         node type. For text nodes such as PI, COMMENT etc the value is
	 *         returned. For element nodes the string values of all children is
	 *         concatenated, but no delimiters.
	 */
	public String getStringValue() {
        // Documents, elements and fragments return the concatenated text of all text and CDATA
        // descendants: for <a>x<!--c--><b>y</b></a> the result is "xy", since comments and PIs add
        // nothing.
        if (isContainerNodeType(getNodeType())) {
            StringBuffer buffer = new StringBuffer();
            appendStringValue(currentNode, buffer);
            return  buffer.toString();
        }
        // A namespace node's value is the declared URI after normalization, or NoNamespace.URI
        // when that URI counts as no namespace, e.g. for xmlns="".
        if (getNodeType() == 13) { // namespace node
            String uri = NoNamespace.normalizeNamespaceURI(currentNode.getNodeValue());
            if(!NoNamespace.isNoNamespaceURI(uri)){
                return uri;
            }
            return NoNamespace.URI;
        }
        // An attribute must have a DOM value; a null value raises a RuntimeException rather than
        // being returned.
        if (getNodeType() == Node.ATTRIBUTE_NODE) {
            String value = currentNode.getNodeValue();
            if (value != null)
                return value;
            else
                throw new RuntimeException();
        }
		// Text, CDATA, comment and PI nodes return their DOM node value directly.
		return currentNode.getNodeValue();
	}

	/**
	 * Returns the same value as getStringValue() by the same steps.
	 */
	public String getStringValue(XmlNodeTest nodeTest) {
        if (isContainerNodeType(getNodeType())) {
            StringBuffer buffer = new StringBuffer();
            appendStringValue(currentNode, buffer);
            return  buffer.toString();
        }
        if (getNodeType() == 13) { // namespace node
            String uri = NoNamespace.normalizeNamespaceURI(currentNode.getNodeValue());
            if(!NoNamespace.isNoNamespaceURI(uri)){
                return uri;
            }
            return NoNamespace.URI;
        }
    
        if (getNodeType() == Node.ATTRIBUTE_NODE) {
            String value = currentNode.getNodeValue();
            if (value != null)
                return value;
            else
                throw new RuntimeException();
        }
		return currentNode.getNodeValue();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNode#setStringValue(java.lang.String)
	 */
	public void setStringValue(String value) {
		// Writes the DOM node value directly; the attribute cache is not invalidated here, but the
		// Attr node object in it stays the same.
		currentNode.setNodeValue(value);
	}

	public XmlTypedValue getTypedValue() {
		// Values from a DOM tree carry no schema type, so the string value is wrapped as untyped
		// atomic.
		return new XmlUntypedAtomicValue(getStringValue());
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNode#setTypedValue(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public void setTypedValue(XmlTypedValue value) {
		// The value is serialized with this cursor as the context, so QName-like values are
		// written with the prefixes in scope on the current node.
		setStringValue(value.getSerializedForm(this));
	}

	/**
	 * Base uri.
	 * 
	 * @see com.tibco.xml.data.primitive.XmlNode#getBaseURI()
	 */
	public String getBaseURI() {
		return baseURIOf(getCurrentNode());
	}

	/**
	 * Whether whitespace is preserved, taken from the nearest xml:space attribute.
	 */
	public boolean getPreserveWhitespace() {
		return preserveWhitespaceOf(getCurrentNode());
	}

	/**
	 * Walks up from the node to the nearest xml:space declaration; the document node ends the walk
	 * with false.
	 */
	private static boolean preserveWhitespaceOf(Node node) {
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE :
				Element element = (Element) node;
				String value =
					element.getAttributeNS("http://www.w3.org/XML/1998/namespace",
						"space");
				// Falls back to the literal attribute name for attributes created without
				// namespace information.
				if (value == null || value.length() == 0)
					value = element.getAttribute("xml:space");
				if (value == null || value.length() == 0) {
					// No xml:space attribute, search parent.
					Node parent = element.getParentNode();
					return preserveWhitespaceOf(parent);
				} else {
					// Only the exact value "preserve" gives true; any other non-empty value, such
					// as "default", stops the walk with false.
					return value.equals("preserve");
				}
			case Node.DOCUMENT_NODE :
				return false;
			case Node.TEXT_NODE :
			case Node.ATTRIBUTE_NODE :
			default :
				return
					preserveWhitespaceOf(node.getParentNode());
		}
	}

	// ----------------------------------------------------
	// Schema properties
	// ----------------------------------------------------
	/**
	 * @see com.tibco.xml.data.primitive.XmlNode#getDeclaration()
	 */
	public SmDataComponent getDeclaration() {
		switch (getNodeType()) {
			case Node.ELEMENT_NODE :
			case Node.ATTRIBUTE_NODE :
				// Only elements and attributes carry schema data; null means either another node
				// kind or no record stored for this node.
				NodeInfo info = (NodeInfo) nodeToSchemaInfo.get(currentNode);
				if (info != null) {
					return info.declaration;
				} else
					return null;
			default :
				return null;
		}
	}

	public void setDeclaration(SmDataComponent declaration) {
		// Unlike setValidity, accepts any current node kind and creates the node's record on first
		// use.
		NodeInfo info = (NodeInfo) nodeToSchemaInfo.get(currentNode);
		if (info != null) {
			info.declaration = declaration;
		} else {
			info = new NodeInfo();
			info.declaration = declaration;
			nodeToSchemaInfo.put(currentNode, info);
		}
	}

	public SmType getType() {
		switch (getNodeType()) {
			case Node.ELEMENT_NODE :
			case Node.ATTRIBUTE_NODE :
				NodeInfo info = (NodeInfo) nodeToSchemaInfo.get(currentNode);
				if (info != null) {
					return info.type;
				} else
					return null;
			default :
				return null;
		}
	}

	public void setType(SmType type) {
		NodeInfo info = (NodeInfo) nodeToSchemaInfo.get(currentNode);
		if (info != null) {
			info.type = type;
		} else {
			info = new NodeInfo();
			info.type = type;
			nodeToSchemaInfo.put(currentNode, info);
		}
	}

	/**
	 * The validity property states whether the node conforms to the schema or
	 * some other declaration/check.
	 * 
	 * Not known means that it was never checked.
	 * 
	 */
	public XmlValidity getValidity() {
		// Returns null when no record exists, but NOT_KNOWN when a record was created by setType,
		// setDeclaration or setIndex without a validity.
		switch (getNodeType()) {
			case Node.ELEMENT_NODE :
			case Node.ATTRIBUTE_NODE :
				NodeInfo info = (NodeInfo) nodeToSchemaInfo.get(currentNode);
				if (info != null) {
					return info.validity;
				} else
					return null;
			default :
				return null;
		}
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNode#setValidity(com.tibco.xml.data.primitive.XmlValidity)
	 */
	public void setValidity(XmlValidity validity) {
		switch (getNodeType()) {
			case Node.ELEMENT_NODE :
			case Node.ATTRIBUTE_NODE :
				NodeInfo info = (NodeInfo) nodeToSchemaInfo.get(currentNode);
				if (info != null) {
					info.validity = validity;
				} else {
					info = new NodeInfo();
					info.validity = validity;
					nodeToSchemaInfo.put(currentNode, info);
				}
				break;
			default :
				// Validity can be stored only on elements and attributes; for other kinds this
				// throws instead of creating a record.
				throw new UndefinedPropertyException("validity", getNodeKind());
		}
	}

	/**
	 * @see XmlCursor#getPublicId()
	 */
	public String getPublicId() {
		// A DOM node carries no source location, so public id, system id, line and column report
		// null or -1.
		return null;
	}

	/**
	 * @see XmlCursor#getSystemId()
	 */
	public String getSystemId() {
		return null;
	}

	/**
	 * @see XmlCursor#getLineNumber()
	 */
	public int getLineNumber() {
		return -1;
	}

	/**
	 * @see XmlCursor#getColumnNumber()
	 */
	public int getColumnNumber() {
		return -1;
	}

	/**
	 * @see Object#clone()
	 */
	public Object clone() {
		// The clone gets its own empty attribute and namespace lists and a null nodePartitioned,
		// so its first attribute access rebuilds the split for its own current node instead of
		// reusing the original's lists.
		XmlCursor4DOM clone = (XmlCursor4DOM) super.clone();
		clone.attributes = new ArrayList();
		clone.namespaces = new ArrayList();
		clone.nodePartitioned = null;
		return clone;
	}

	/**
	 * @see XmlCursor#hasAttributes()
	 */
	public boolean hasAttributes() {
		// Counts only ordinary attributes; an element whose only Attr nodes are xmlns declarations
		// reports false.
		if (getNodeKind() == XmlNodeKind.ELEMENT) {
			ensureAttributesLoaded();
			return attributes.size() > 0;
		} else {
			return false;
		}
	}

	/**
	 * @see XmlCursor#hasChildren()
	 */
	public boolean hasChildren() {
		// hasChildNodes counts every DOM child, including entity references that the child moves
		// skip, so this can be true while moveToFirstChild still fails.
		if (isContainerNodeType(currentNode.getNodeType())) {
			return currentNode.hasChildNodes();
		} else {
			return false;
		}
	}

	////////////////////////////////
	//Set Attribute
	////////////////////////////////
	/**
	 * currentNode is expected to be an element node.
	 * 
	 * @see com.tibco.xml.data.primitive.XmlNode#setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName,
	 *      java.lang.String)
	 */
	public void setAttributeStringValue(ExpandedName name, String value) {
		// Writes an attribute on the current element, first declaring a prefix for its namespace
		// if needed; any other current kind throws.
		switch (getNodeType()) {
			case Node.ELEMENT_NODE :
				String ns = name.getNamespaceURI();
				if (!NoNamespace.isNoNamespaceURI(ns)) {
					// allowDefault is false because the default namespace does not apply to
					// unprefixed attributes, so a namespaced attribute needs a real prefix.
					ensureNamespaceBound(ns, false);
				}
				Element element = (Element) currentNode;
				// Must follow the binding step so that the QName is built with the prefix just
				// declared.
				QName qname = name.getQName(this, XmlNodeKind.ATTRIBUTE);
				element.setAttributeNS(name.getNamespaceURI(), qname.toString(), value);
				// A new or replaced Attr makes the cached split stale.
				nodePartitioned = null; // invalidate attributes cache
				break;
			default :
				throw new RuntimeException();
		}
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNode#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName,
	 *      com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
		// The attribute's namespace and the namespaces its value needs are bound before
		// serializing, so the serialized form can use those prefixes.
		String ns = name.getNamespaceURI();
		if (!NoNamespace.isNoNamespaceURI(ns)) {
			ensureNamespaceBound(ns, false);
		}
		ensureRequiredNamespaces(value);
		setAttributeStringValue(name, value.getSerializedForm(this));
	}

	/**
	 * Binds the namespaces that the serialized form of the value needs.
	 */
	private void ensureRequiredNamespaces(XmlTypedValue value) {
		// Each atom returned by getRequiredInScopeNamespaces is read as a namespace URI and bound
		// with allowDefault true, so an element already using the URI as its default namespace
		// needs no new declaration.
		if (value.isEmpty()) {
			// do nothing
			return;
		}
		XmlTypedValue asQNames = value.getRequiredInScopeNamespaces(this);
		if (asQNames.isEmpty()) {
			return;
		}
		int n = asQNames.size();
		for (int i = 0; i < n; i++) {
			String uri = asQNames.getAtom(i).castAsString();
			// An empty URI stands for no namespace and is bound as NoNamespace.URI.
			if ("".equals(uri)) {
				ensureNamespaceBound(NoNamespace.URI, true);
			} else {
				ensureNamespaceBound(uri, true);
			}
		}
	}

	/**
	 * Makes sure the namespace URI is bound to a prefix on the current element.
	 */
	private void ensureNamespaceBound(String uri, boolean allowDefault) {
		// For no namespace, only an existing default binding matters: it is redeclared to
		// NoNamespace.URI so unprefixed names in scope are not taken into that default namespace.
		if (NoNamespace.isNoNamespaceURI(uri)) {
			String oldURI = getURI("");
			if (oldURI != null) {
				setPrefixMapping("", NoNamespace.URI);
			}
			return;
		}
		// With allowDefault, a default namespace already equal to the URI is enough and no prefix
		// is added.
		if (allowDefault) {
			String bound = getURI("");
			if (bound != null && bound.equals(uri)) {
				return; //its bound.
			}
		}
		String prefix;
		try {
			prefix = getPrefixForNamespaceURI(uri);
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			prefix = null;
		}
		// If no prefix resolves, one is chosen and declared on the current element.
		if (prefix == null) {
			prefix = choosePrefix(uri, allowDefault);
			setPrefixMapping(prefix, uri);
		} else if ("".equals(prefix) && !NoNamespace.isNoNamespaceURI(uri)) {
			prefix = generatePrefix(uri);
			setPrefixMapping(prefix, uri);
		}
	}

	/**
	 * The empty prefix is possible only with allowDefault and when the URI equals
	 * defaultNamespaceURI; otherwise a prefix is generated.
	 */
	private String choosePrefix(String uri, boolean allowDefault) {
		if (allowDefault) {
			if (defaultNamespaceURI != null && defaultNamespaceURI.equals(uri)) {
				return "";
			}
		}
		return generatePrefix(uri);
	}

	/**
	 * Returns the first prefix that getURI reports as unbound. For an unknown URI the candidates
	 * are "ns0", "ns1", …; for the XSLT URI they are "xsl", then "xsl0", "xsl1". The loop ends
	 * only when a free candidate is found.
	 */
	private String generatePrefix(String uri) {
		// See if it's a well-known URI
		String tmp = "ns";
		int num = 1;
		if (wellKnownPrefixes.containsKey(uri)) {
			tmp = (String) wellKnownPrefixes.get(uri);
			num = 0;
		}

		for (int index = num; true; index++) {
			String prefix = tmp;
			if (index > 0) {
				prefix += Integer.toString(index - 1);
			}
			if (getURI(prefix) == null) {
				return prefix;
			}
		}
	}

	/**
	 * Binds the namespaces required by the typed value before writing the attribute.
	 * @see com.tibco.xml.data.primitive.XmlNode#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
	 */
	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute declaration) {
		// Binds the value's required namespaces; the attribute name's namespace is bound inside
		// setAttributeStringValue, after the value has been serialized.
		ensureRequiredNamespaces(value);
		setAttributeStringValue(name, value.getSerializedForm(this));
	}

	/////////////////////////////////
	//moveTo
	/////////////////////////////////
	public boolean moveToFirstChild() {
		// The child, sibling and parent moves return false and leave the cursor in place when
		// there is no target; the cursor skips node kinds that nodeKindOf maps to null.
		return moveCurrentTo(firstSignificantChild(currentNode));
	}

	/**
	 * Only documents, elements and fragments are searched; the first child whose type nodeKindOf
	 * maps to a kind wins.
	 */
	private static Node firstSignificantChild(Node node) {
		if (isContainerNodeType(node.getNodeType())) {
			Node child = node.getFirstChild();
			while (child != null) {
				XmlNodeKind kind = nodeKindOf(child.getNodeType());
				if (kind != null) {
					return child;
				} else {
					child = child.getNextSibling();
				}
			}
		}
		return null;
	}

	public boolean moveToFollowingSibling() {
		return moveCurrentTo(nextSignificantSibling(currentNode));
	}

	/**
	 * Steps past entity, entity reference, document type and notation siblings; any other unmapped
	 * type makes nodeKindOf throw.
	 */
	private static Node nextSignificantSibling(Node node) {
		Node sibling = node.getNextSibling();
		while (sibling != null) {
			XmlNodeKind kind = nodeKindOf(sibling.getNodeType());
			if (kind != null) {
				return sibling;
			} else {
				sibling = sibling.getNextSibling();
			}
		}
		return null;
	}

	public boolean moveToLastChild() {
		return moveCurrentTo(lastSignificantChild(currentNode));
	}

	/**
	 * Mirror of firstSignificantChild, scanning backward from the last child.
	 */
	private static Node lastSignificantChild(Node node) {
		if (isContainerNodeType(node.getNodeType())) {
			Node child = node.getLastChild();
			while (child != null) {
				XmlNodeKind kind = nodeKindOf(child.getNodeType());
				if (kind != null) {
					return child;
				} else {
					child = child.getPreviousSibling();
				}
			}
		}
		return null;
	}

	public boolean moveToPrecedingSibling() {
		return moveCurrentTo(previousSignificantSibling(currentNode));
	}

	/**
	 * Mirror of nextSignificantSibling, scanning backward.
	 */
	private static Node previousSignificantSibling(Node node) {
		Node sibling = node.getPreviousSibling();
		while (sibling != null) {
			XmlNodeKind kind = nodeKindOf(sibling.getNodeType());
			if (kind != null) {
				return sibling;
			} else {
				sibling = sibling.getPreviousSibling();
			}
		}
		return null;
	}

	public boolean moveToParent() {
		// Attribute and namespace nodes are both Attr, so this one branch serves both kinds.
		if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			// This is the special case of moving from an attribute
			// or namespace node to its parent element. getParentNode
			// on such nodes does not return the owner element, since
			// they are not children of the element.
			currentNode = ((Attr) currentNode).getOwnerElement();
			// The owner is always an element, so the stale ATTRIBUTE or NAMESPACE override is
			// replaced.
			overrideType = XmlNodeKind.ELEMENT;
			return true;
		}

		return moveCurrentTo(currentNode.getParentNode());
	}

	public void moveToRoot() {
		// The document node has no owner document, so moving from it would fail; it returns early
		// instead.
		if (currentNode.getNodeType() == Node.DOCUMENT_NODE) {
			return; // already at root
		}

		// Find owner document
		if (!moveCurrentTo(currentNode.getOwnerDocument())) {
			throw new RuntimeException();
		}
	}

	/**
	 * Searches only the ordinary attributes of the element being visited, comparing namespace and
	 * local name, so an xmlns declaration is never matched here.
	 */
	public boolean moveToAttribute(ExpandedName name) {
		ensureAttributesLoaded();
		for (int i = 0; i < attributes.size(); i++) {
			Node node = (Node) attributes.get(i);
			if (expandedNameOf(node).equals(name)) {
				this.nodeIndex = i;
				currentNode = node;
				overrideType = XmlNodeKind.ATTRIBUTE;
				return true;
			}
		}
		return false;
	}

	public boolean moveToFirstAttribute() {
		// On success the cursor is on index 0 of the cached list, which the next-attribute move
		// relies on.
		if (XmlNodeKind.ELEMENT == getNodeKind()) {
			ensureAttributesLoaded();
			if (attributes.size() > 0) {
				nodeIndex = 0;
				currentNode = (Node) attributes.get(nodeIndex);
				overrideType = XmlNodeKind.ATTRIBUTE;
				return true;
			}
		}
		return false;
	}

	public boolean moveToNextAttribute() {
		if (getNodeType() == Node.ATTRIBUTE_NODE) {
			// Uses the list cached by the earlier attribute move: with 3 attributes and nodeIndex
			// 2, 3 >= 3 returns false and the cursor stays on the last one.
			if ((nodeIndex + 1) >= attributes.size()) {
				return false;
			}
			currentNode = (Node) attributes.get(++nodeIndex);
		} else {
			// Calling this while not on an attribute throws instead of returning false.
			throw new RuntimeException();
		}
		return true;
	}

	/**
	 * prefix is the declared prefix: "" matches a bare xmlns declaration, and "a" matches xmlns:a.
	 */
	public boolean moveToNamespace(String prefix) {
		ensureAttributesLoaded();
		for (int i = 0; i < namespaces.size(); i++) {
			QName qname = new QName(((Node) namespaces.get(i)).getNodeName());
			String declared = "".equals(qname.getPrefix()) ? "" : qname.getLocalName();
			if (declared.equals(prefix)) {
				nodeIndex = i;
				currentNode = (Node) namespaces.get(nodeIndex);
				overrideType = XmlNodeKind.NAMESPACE;
				return true;
			}
		}
		return false;
	}

	public boolean moveToFirstNamespace() {
		// Only an element has namespace nodes; the first one in DOM map order becomes current.
		if (XmlNodeKind.ELEMENT == getNodeKind()) {
			ensureAttributesLoaded();
			if (namespaces.size() > 0) {
				nodeIndex = 0;
				currentNode = (Node) namespaces.get(nodeIndex);
				overrideType = XmlNodeKind.NAMESPACE;
				return true;
			}
		}
		return false;
	}

	public boolean moveToNextNamespace() {
		// Same walk as moveToNextAttribute, over the namespaces list.
		if (getNodeType() == 13) { // namespace node
			if ((nodeIndex + 1) >= namespaces.size()) {
				return false;
			}
			currentNode = (Node) namespaces.get(++nodeIndex);
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			throw new RuntimeException();
		} else if (getNodeType() == Node.ELEMENT_NODE) {
			throw new RuntimeException();
		} else {
			throw new RuntimeException();
		}
		return true;
	}

	////////////////////////////////////////////////////
	// create
	////////////////////////////////////////////////////
	public void newDocument(String uri) {
		try {
			// Namespace awareness is requested and then checked, because the namespace-qualified
			// creation methods below depend on it.
			DocumentBuilderFactory documentBuilderFactory = SaxSupport.getDocumentBuilderFactory();
			documentBuilderFactory.setNamespaceAware(true);
			DocumentBuilder b = documentBuilderFactory.newDocumentBuilder();
			
			if (!b.isNamespaceAware()) {
				throw new RuntimeException();
			}
			currentNode = b.newDocument();
			// Schema records for nodes of the previous tree no longer apply.
			nodeToSchemaInfo.clear();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Creates the element as the last child of the current document or element and leaves the
	 * cursor on the new element.
	 */
	public void createElement(ExpandedName newName, String uri, XmlCursor cursor) {

		switch (getNodeType()) {
			case Node.DOCUMENT_NODE :
				createNamedElement(newName, (Document) currentNode);
				break;
			case Node.ELEMENT_NODE :
				createNamedElement(newName, currentNode.getOwnerDocument());
				break;
			default :
				// ERROR: new element should be created inside a document or an
				// element.
				throw new RuntimeException();
		}
	}

	/**
	 * Picks a QName for the new element: unprefixed when the namespace is empty or is the default
	 * namespace, otherwise an existing prefix for it, otherwise a generated prefix declared on the
	 * new element.
	 */
	private void createNamedElement(ExpandedName name, Document document) {
		Element element;
		String ns = name.getNamespaceURI();
		String localpart = name.getLocalName();

		// reuse existing prefix binding or generate new binding and prefix
		if (ns == null || ns.length() == 0) {
			// when creating non-qualified child element in non-namespaced
			// document, we should NOT use NoNamespace.URI instead
			// we should leave namespace URI blank (create element with QName)
			element = document.createElementNS(NoNamespace.domNormalize(ns), localpart);
			currentNode.appendChild(element);
			currentNode = element;
			return;
		} else {
			String prefix;
			try {
				// The variable prefix receives the URI bound to the empty prefix, not a prefix;
				// null means no default namespace is in scope.
				prefix = getNamespaceURIForPrefix("");
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				throw new RuntimeException(
					"NamespaceResolver "
						+ getClass().getName()
						+ " violating invariant for getNamespaceURIForPrefix(\"\")"
						+ " by throwing PrefixNotFoundException");
			}
			if (prefix == null) {
				try {
					prefix = getPrefixForNamespaceURI(ns);
					String qName = prefix + ":" + localpart;
					element = document.createElementNS(NoNamespace.domNormalize(ns), qName);
					currentNode.appendChild(element);
					currentNode = element;
					return;
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				}
				// the namespace isn't bound, so create a new binding
				prefix = generatePrefix(ns);
				// The declaration is written after the cursor has moved, so setPrefixMapping puts
				// xmlns:prefix on the new element itself.
				String qName = prefix + ":" + localpart;
				element = document.createElementNS(NoNamespace.domNormalize(ns), qName);
				currentNode.appendChild(element);
				currentNode = element;
				setPrefixMapping(prefix, ns);
				return;
			}
			// The default namespace already equals the element's namespace, so the unprefixed
			// local name is enough.
			if (ExpandedName.isSameNamespaceURI(prefix, ns)) {
				element = document.createElementNS(NoNamespace.domNormalize(ns), localpart);
				currentNode.appendChild(element);
				currentNode = element;
				return;
			}

			// a default prefix is bound, but it's to the wrong uri so create a
			// new prefix
			try {
				// The default namespace differs, so an unprefixed name would land in the wrong
				// namespace; an existing prefix for the URI is tried first.
				prefix = getPrefixForNamespaceURI(ns);
				String qName = prefix + ":" + localpart;
				element = document.createElementNS(NoNamespace.domNormalize(ns), qName);
				currentNode.appendChild(element);
				currentNode = element;
				return;
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			}

			// The name is not explicitly bound, so create a new binding.
			prefix = generatePrefix(ns);
			String qName = prefix + ":" + localpart;
			element = document.createElementNS(NoNamespace.domNormalize(ns), qName);
			currentNode.appendChild(element);
			currentNode = element;
			
			// As above, the new binding is declared on the element just created, where currentNode
			// now points.
			setPrefixMapping(prefix, ns);
			return;
		}
	}

	/**
	 * currentNode is expected to be an element or document node.
	 */
	public void createText(String data, XmlCursor cursor) {
		// Appends a text node to the current document or element; unlike createElement, the cursor
		// stays on the parent, so repeated calls append in order.
		if (data == null)
			throw new IllegalArgumentException();

		switch (getNodeType()) {
			case Node.DOCUMENT_NODE :
				Document document = (Document) currentNode;
				if (document == null) {
					throw new RuntimeException();
				}
				Text text = document.createTextNode(data);
				currentNode.appendChild(text);
				break;
			case Node.ELEMENT_NODE :
				document = currentNode.getOwnerDocument();
				if (document == null) {
					throw new RuntimeException();
				}
				text = document.createTextNode(data);
				currentNode.appendChild(text);
				break;
			default :
				throw new RuntimeException("node-kind=" + getNodeKind());
		}
	}

	public void createText(XmlTypedValue value, XmlCursor cursor) {
		// Serialized in the context of the current node so any prefixes in the value resolve
		// there.
		createText(value.getSerializedForm(this), cursor);
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNode#setPrefixMapping(java.lang.String,
	 *      java.lang.String)
	 */
	public void setPrefixMapping(String prefix, String uri) {
		// Declares the mapping as an xmlns attribute on the current element: the empty prefix
		// gives a default declaration named xmlns, any other prefix p gives xmlns:p, both in the
		// xmlns namespace.
		switch (getNodeType()) {
			case Node.ELEMENT_NODE :
				Element element = (Element) currentNode;
				QName qname;
				if ("".equals(prefix)) {
					qname = new QName("", "xmlns");
				} else {
					qname = new QName("xmlns", prefix);
				}
				element.setAttributeNS("http://www.w3.org/2000/xmlns/", qname.toString(), NoNamespace.domNormalize(uri));
				// The new declaration changes the namespaces list, so the split must be rebuilt.
				nodePartitioned = null; // invalidate attributes cache
				break;
			default :
				throw new RuntimeException();
		}
	}

	////////////////////////////////////////////////////
	// remove
	////////////////////////////////////////////////////

	public void remove() {
		// Removal is not supported by this cursor.
		throw new UnsupportedOperationException();
	}

	//////////////////////////////////////////////////////
	// insert
	//////////////////////////////////////////////////////
	public void createComment(String data, XmlCursor cursor) {
		// Comments are allowed only under an element; the cursor stays on the element.
		if (getNodeType() == Node.ELEMENT_NODE) {
			((Element) currentNode).appendChild(currentNode.getOwnerDocument().createComment(data));
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public void createProcessingInstruction(String target, String data, XmlCursor cursor) {
		// PIs can go under an element or the document; the cursor does not move.
		switch (getNodeType()) {
			case Node.ELEMENT_NODE :
				((Element) currentNode).appendChild(
					currentNode.getOwnerDocument().createProcessingInstruction(target, data));
				break;
			case Node.DOCUMENT_NODE :
				Document doc = (Document) currentNode;
				doc.appendChild(doc.createProcessingInstruction(target, data));
				break;
			default :
				throw new UnsupportedOperationException();
		}
	}

	/**
	 * Prints the cursor state to standard output.
	 */
	public void dump(String msg) {
		// Writes every state field to standard output, which helps when tracing how the attribute
		// cache and overrideType change between moves.
		System.out.println("");
		System.out.println(msg);
		System.out.println("");
		System.out.println("m_currentNode        =" + currentNode);
		System.out.println("m_mapNodeToSchemaInfo=" + nodeToSchemaInfo);
		System.out.println("m_overrideType       =" + overrideType);
		System.out.println("m_attributes         =" + attributes);
		System.out.println("m_namespaces         =" + namespaces);
		System.out.println("m_nodeIndex          =" + nodeIndex);
		System.out.println("m_nodePartitioned    =" + nodePartitioned);
	}

	///////////////////////////////////////////////////
	// private methods.
	///////////////////////////////////////////////////

	private boolean moveCurrentTo(Node node) {
		// Leaves currentNode and overrideType unchanged on null, so a failed move keeps the cursor
		// where it was.
		if (node != null) {
			currentNode = node;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Text and CDATA both map to TEXT; the four skipped types map to null, which the child and
	 * sibling scans use to step over them.
	 */
	private static XmlNodeKind nodeKindOf(short nodeType) {
		switch (nodeType) {
			case Node.ELEMENT_NODE :
				return XmlNodeKind.ELEMENT;
			case Node.CDATA_SECTION_NODE :
			case Node.TEXT_NODE :
				return XmlNodeKind.TEXT;
			case Node.ATTRIBUTE_NODE :
				return XmlNodeKind.ATTRIBUTE;
			case Node.DOCUMENT_NODE :
				return XmlNodeKind.DOCUMENT;
			case Node.COMMENT_NODE :
				return XmlNodeKind.COMMENT;
			case Node.PROCESSING_INSTRUCTION_NODE :
				return XmlNodeKind.PROCESSING_INSTRUCTION;
			case Node.DOCUMENT_FRAGMENT_NODE :
				return XmlNodeKind.FRAGMENT;
			case Node.ENTITY_NODE :
			case Node.ENTITY_REFERENCE_NODE :
			case Node.DOCUMENT_TYPE_NODE :
			case Node.NOTATION_NODE :
				// these node types are skipped by the cursor
				return null;
			// Node types outside the DOM constants listed here are rejected.
			default :
				throw new RuntimeException("nodeType=" + nodeType);
		}
	}

	/**
	 * Only these three kinds may hold children; every child scan and string-value concatenation
	 * checks it first.
	 */
	private static boolean isContainerNodeType(
		short nodeType)
	{
		// node types that hold children: element, document, document fragment
		switch (nodeType) {
			case Node.ELEMENT_NODE :
			case Node.DOCUMENT_NODE :
			case Node.DOCUMENT_FRAGMENT_NODE :
				return true;
			default :
				return false;
		}
	}

	/**
	 * Takes the nearest xml:base value on the element or its ancestors; reaching the document
	 * gives null. Values are not resolved against each other.
	 */
	private static String baseURIOf(Node node) {
		switch (node.getNodeType()) {
			case Node.DOCUMENT_NODE :
				return null;
			case Node.ELEMENT_NODE :
				Element element = (Element) node;
				String value =
					element.getAttributeNS("http://www.w3.org/XML/1998/namespace",
						"base");
				if (value == null || value.length() == 0) {
			        value = element.getAttribute("xml:base");
				}
				if (value == null || value.length() == 0) {
					// No xml:base attribute, search parent.
					Node parent = element.getParentNode();
					return baseURIOf(parent);
				} else {
					return value;
				}
			// Text and attribute nodes return null at once instead of looking at their parent.
			case Node.TEXT_NODE :
			case Node.ATTRIBUTE_NODE :
			default :
				return null;
		}
	}

	/**
	 * Depth-first walk that appends text and CDATA values in document order; other nodes add only
	 * what their children add.
	 */
	static private void appendStringValue(Node node, StringBuffer buffer) {
		short nodeType = node.getNodeType();
		if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
			buffer.append(node.getNodeValue());
		} else {
			NodeList children = node.getChildNodes();
			for (int count = 0, n = children.getLength(); count < n; count++) {
				appendStringValue(children.item(count), buffer);
			}
		}
	}

	/**
	 * Rebuilds the two lists only when the current node differs from nodePartitioned, so repeated
	 * attribute moves on one element reuse the split.
	 */
	private void ensureAttributesLoaded() {
		if (currentNode == nodePartitioned) { // Already done
			return;
		}
		nodePartitioned = currentNode;
		attributes.clear();
		namespaces.clear();
		NamedNodeMap attributesMap = currentNode.getAttributes();
		// Non-element nodes have no attribute map; the lists stay empty but the node is still
		// recorded as split.
		if (attributesMap == null)
			return;

		for (int i = 0; i < attributesMap.getLength(); i++) {
			Node attribute = attributesMap.item(i);
			// Declarations are told apart from ordinary attributes by node name alone.
			if (XMLNSNamespace.isNamespaceAttribute(attribute.getNodeName())) {
				namespaces.add(attribute);
			} else {
				attributes.add(attribute);
			}
		}
	}

	////////////////////////////////////////////
	//indexes
	////////////////////////////////////////////

	public int getIndex() {
		// -1 means no index has been stored for this node.
		NodeInfo info = (NodeInfo) nodeToSchemaInfo.get(currentNode);
		if (info != null) {
			return info.index;
		}
		return -1;
	}

	public void setIndex(int index) {
		// Like the other setters, creates the node's record on first use, leaving declaration and
		// type null and validity NOT_KNOWN.
		NodeInfo info = (NodeInfo) nodeToSchemaInfo.get(currentNode);
		if (info != null) {
			info.index = index;
		} else {
			info = new NodeInfo();
			info.index = index;
			nodeToSchemaInfo.put(currentNode, info);
		}
	}

	///////////////////////////////////////////
	// object methods
	///////////////////////////////////////////

	public boolean equals(Object obj) {
		// Two DOM cursors are equal when they sit on the same node object; their attribute caches
		// and overrideType are not compared.
		if (obj == null)
			return false;

		if (obj instanceof XmlCursor4DOM) {
			XmlCursor4DOM that = (XmlCursor4DOM) obj;
			return (that.currentNode == this.currentNode);
		} else if (obj instanceof XmlCursor) {
			// Comparing with a cursor of another implementation is not supported and throws.
			throw new UnsupportedOperationException();
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Hashes the current node so cursors equal by node identity hash alike.
		return currentNode.hashCode();
	}

	/**
	 * The field initializers have already run, so the map exists before the constructor fills it;
	 * currentNode stays null until newDocument or setCurrentNode.
	 */
	public XmlCursor4DOM() {
		initWellKnownPrefixes();
		this.currentNode = null;
	}

	public XmlCursor4DOM(Node node) {
		initWellKnownPrefixes();
		this.currentNode = node;
	}

}
