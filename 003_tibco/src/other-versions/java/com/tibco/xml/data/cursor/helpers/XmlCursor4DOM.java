/*
 * Presents a W3C DOM tree through the XmlCursor interface. A single current node moves over
 * children, siblings, parents, attributes and namespace declarations, and write calls build
 * content below it in a namespace-aware document. Attributes and xmlns declarations are both DOM
 * Attr nodes, so cacheAttributes splits the current element's attributes into two lists, and
 * overrideNodeKind records whether the cursor sits on one as an attribute or as a namespace.
 * Schema declaration, type, validity and index are not held by DOM, so they live in a side map
 * keyed by node. Writes that need a namespace reuse a resolvable prefix or generate one and
 * declare it as an xmlns attribute on the current element, so element creation moves into the new
 * element before declaring.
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
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * XML cursor that uses DOM as the backing XML store.
 */
public class XmlCursor4DOM extends XmlCursorBase {

	/**
	 * Starts with no current node, so newDocument or setCurrentNode must come before any move or
	 * query that reads currentNode.
	 */
	public XmlCursor4DOM() {
		registerDefaultPrefixes();
		currentNode = null;
	}

	/**
	 * Starts on the given node with the same default prefix table as the no-argument constructor.
	 */
	public XmlCursor4DOM(Node theNode) {
		registerDefaultPrefixes();
		currentNode = theNode;
	}

	/**
	 * Seeds the preferred base prefix for six namespaces; generatePrefix tries these before
	 * falling back to ns0, ns1 and so on, and uses one only if it is not already bound.
	 */
	private void registerDefaultPrefixes() {
		prefixByNamespace.put("http://www.w3.org/1999/XSL/Transform", "xsl");
		prefixByNamespace.put("http://www.w3.org/2001/XMLSchema", "xs");
		prefixByNamespace.put("http://www.w3.org/2001/XMLSchema-datatypes", "xsd");

		prefixByNamespace.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
		prefixByNamespace.put("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV");
		prefixByNamespace.put("http://schemas.xmlsoap.org/soap/encoding/", "SOAP-ENC");
	}

	public void setCurrentNode(Node newCurrentNode) {
		currentNode = newCurrentNode;
	}

	public Node getCurrentNode() {
		return currentNode;
	}

	// Methods.
	/*
	 * CHARACTERISTICS of XNode
	 *  
	 */

	public ExpandedName getName() {
		// Elements and attributes take their name from DOM, a namespace node is named by its
		// declared prefix with no namespace, and a processing instruction by its target; text,
		// comment and document nodes fall through to null.
		XmlNodeKind kind = getNodeKind();
		if (kind == XmlNodeKind.ELEMENT || kind == XmlNodeKind.ATTRIBUTE) {
			return expandedNameOf(currentNode);
		} else if (kind == XmlNodeKind.NAMESPACE) {
			// Example: a declaration named xmlns:p parses to prefix xmlns and local part p, giving
			// the name p; a plain xmlns has an empty prefix and gives an empty local name,
			// standing for the default declaration.
			QName qName = new QName(currentNode.getNodeName());
			String prefix = qName.getPrefix();
			if (QName.isNormalizedPrefix(prefix)) {
				String localName = "";
				if (!"".equals(prefix)) {
					localName = qName.getLocalName(); 
				}
				return ExpandedName.makeName(NoNamespace.URI, localName);
			} else {
				throw new RuntimeException();
			}
		} else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
			ProcessingInstruction pi = (ProcessingInstruction) currentNode;
			return ExpandedName.makeName(NoNamespace.URI, pi.getTarget());
		}

		return null;
	}

	/**
	 * Uses the DOM local name when the node was created namespace-aware; nodes built with DOM
	 * Level 1 calls have a null local name, so their whole node name is used with no namespace.
	 */
	private static ExpandedName expandedNameOf(Node element) {
		String localName = element.getLocalName();
		if (localName != null) {
			return ExpandedName.makeName(NoNamespace.normalizeDOM(element.getNamespaceURI()), localName);
		} else {
			return ExpandedName.makeName(NoNamespace.URI, element.getNodeName());
		}
	}

	/**
	 * Get the prefix of this node. If there is no prefix, it is empty string.
	 * For a processing instruction an UndefinedPropertyException is thrown.
	 */
	public String getPrefix() {
		switch (getNodeType()) {
		case Node.ATTRIBUTE_NODE:
		case Node.ELEMENT_NODE:
			// A missing DOM prefix is normalized, so it comes back as the empty string described
			// above.
			return QName.normalizePrefix(currentNode.getPrefix());
		case Node.PROCESSING_INSTRUCTION_NODE:
			throw new UndefinedPropertyException("prefix", getNodeKind());
		case 13: // namespace node
			// The prefix of a namespace node is the name from getName, e.g. p for xmlns:p.
			return getName().getLocalName();
		default:
			throw new RuntimeException("can't call getPrefix on " + getName().toString());
		}
	}

	public XmlNodeKind getNodeKind() {
		// An Attr node can be a real attribute or an xmlns declaration, so its kind comes from
		// overrideNodeKind; every other DOM type maps directly.
		XmlNodeKind nodeKind = toNodeKind(currentNode.getNodeType());
		if (nodeKind != null) {
			if (nodeKind.equals(XmlNodeKind.ATTRIBUTE)) {
				return overrideNodeKind;
			}
			return nodeKind;
		}
		// Reached for doctype, entity, entity reference and notation nodes, which toNodeKind maps
		// to null.
		throw new IllegalStateException("nodeType=" + currentNode.getNodeType());
	}

	public boolean isLexical() {
		return true;
	}

	public String getStringValue() {
		// Containers yield the concatenation of all descendant text and CDATA in document order;
		// for <a>x<b>y</b><!--c--></a> this is xy, since the comment has no children to add.
		if (isContainerType(getNodeType())) {
			StringBuffer stringValue = new StringBuffer();
			appendStringValue(currentNode, stringValue);
			return stringValue.toString();
		} else if (getNodeType() == 13) {
			// A namespace node's value is its declared URI after normalization; a value the
			// library counts as no namespace comes back as NoNamespace.URI.
			String namespaceURI = NoNamespace.normalizeNamespaceURI(currentNode.getNodeValue());
			if (!NoNamespace.isNoNamespaceURI(namespaceURI)) {
				return namespaceURI;
			}
			return NoNamespace.URI;
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			// A null attribute value is reported as an error rather than returned.
			String stringVlaue = currentNode.getNodeValue();
			if (stringVlaue != null) {
				return stringVlaue;
			}
			throw new RuntimeException();
		}
		// Text, comment and processing instruction nodes return the DOM node value directly.
		return currentNode.getNodeValue();
	}

	/**
	 * Follows the same branches as getStringValue() and gives the same results.
	 */
	public String getStringValue(XmlNodeTest nodeTest) {
		if (isContainerType(getNodeType())) {
			StringBuffer stringValue = new StringBuffer();
			appendStringValue(currentNode, stringValue);
			return stringValue.toString();
		}
		if (getNodeType() == 13){
			String namespaceURI = NoNamespace.normalizeNamespaceURI(currentNode.getNodeValue());
			if(!NoNamespace.isNoNamespaceURI(namespaceURI)) {
				return namespaceURI;
			} else {
				return NoNamespace.URI;
			}
		}
		
		if(getNodeType() == Node.ATTRIBUTE_NODE) {
			String stringValue = currentNode.getNodeValue();
			if(stringValue != null) {
				return stringValue;
			}
			throw new RuntimeException();
		}
		return currentNode.getNodeValue();
	}

	public void setStringValue(String newValue) {
		// Delegates to DOM setNodeValue on whatever node is current, so the effect depends on the
		// DOM node type.
		currentNode.setNodeValue(newValue);
	}

	public XmlTypedValue getTypedValue() {
		// Values are kept lexically, as isLexical reports, so the typed value is the string value
		// wrapped as untyped atomic.
		return new XmlUntypedAtomicValue(getStringValue());
	}

	public void setTypedValue(final XmlTypedValue content) {
		// Serializes with this cursor as context, so the value can resolve prefixes against the
		// mappings in scope here.
		setStringValue(content.getSerializedForm(this));
	}

	public String getBaseURI() {
		return getBaseURIOf(getCurrentNode());
	}

	/**
	 * @pre n not null
	 */
	private static String getBaseURIOf(Node n) {
		// Checks xml:base by namespace first and then by literal name, covering elements built
		// without namespace awareness; every non-element node, including the document and
		// attributes, yields null.
		switch (n.getNodeType()) {
		case Node.ELEMENT_NODE: {
			Element e = (Element) n;
			String base = e.hasAttributeNS("http://www.w3.org/XML/1998/namespace", "base")
					? e.getAttributeNS("http://www.w3.org/XML/1998/namespace", "base") : null;
			if (base == null && e.hasAttribute("xml:base")) {
				base = e.getAttribute("xml:base");
			}
			// Without a base of its own an element asks its parent: on c inside <a
			// xml:base="b/"><c/></a>, c has none and a supplies b/.
			if (base == null) {
				return getBaseURIOf(e.getParentNode());
			}
			return base;
		}

		case Node.DOCUMENT_NODE:
			return null;
		default:
			return null;
		}
	}

	public boolean getPreserveWhitespace() {
		return preservesWhitespaceOf(getCurrentNode());
	}

	/**
	 * @pre n not null
	 */
	private static boolean preservesWhitespaceOf(Node n) {
		// Looks up xml:space the same two ways as getBaseURIOf and climbs upward until one is
		// found; only the value preserve returns true, so default or any other value ends the
		// climb with false.
		switch (n.getNodeType()) {
		case Node.ELEMENT_NODE: {
			Element e = (Element) n;
			String space = e.hasAttributeNS("http://www.w3.org/XML/1998/namespace", "space")
					? e.getAttributeNS("http://www.w3.org/XML/1998/namespace", "space") : null;
			if (space == null && e.hasAttribute("xml:space")) {
				space = e.getAttribute("xml:space");
			}
			if (space == null) {
				return preservesWhitespaceOf(e.getParentNode());
			}
			return space.equals("preserve");
		}

		case Node.DOCUMENT_NODE:
			// Reaching the document means no ancestor set xml:space, so whitespace is not
			// preserved.
			return false;

		default:
			// DOM gives an Attr no parent, so attributes climb through their owner element; text
			// inside <b> inside <a xml:space="preserve"> climbs text, b, a and returns true.
			return preservesWhitespaceOf(n.getNodeType() == Node.ATTRIBUTE_NODE ? ((Attr) n).getOwnerElement() : n.getParentNode());
		}
	}

	public SmDataComponent getDeclaration() {
		switch (getNodeType()) {
		case Node.ELEMENT_NODE:
		case Node.ATTRIBUTE_NODE: {
			// Schema facts are held in schemaInfos keyed by the DOM node, not in the tree; a node
			// never given a declaration reads as null.
			SchemaInfo schemaInfo = (SchemaInfo) schemaInfos.get(currentNode);
			if (schemaInfo != null) {
				return schemaInfo.declaration;
			} else {
				return null;
			}
		}
		default:
			return null;
		}
	}

	public void setDeclaration(SmDataComponent newDeclaration) {
		// Creates the side entry on first use; unlike setValidity it does not check the node type,
		// so any current node can receive a declaration.
		SchemaInfo si = (SchemaInfo) schemaInfos.get(currentNode);
		if (si != null) {
			si.declaration = newDeclaration;
		} else {
			si = new SchemaInfo();
			si.declaration = newDeclaration;
			schemaInfos.put(currentNode, si);
		}
	}

	public SmType getType() {
		switch (getNodeType()) {
		case Node.ELEMENT_NODE:
		case Node.ATTRIBUTE_NODE: {
			SchemaInfo schemaInfo = (SchemaInfo) schemaInfos.get(currentNode);
			if (schemaInfo != null) {
				return schemaInfo.type;
			} else {
				return null;
			}
		}
		default:
			return null;
		}
	}

	public void setType(SmType theType) {
		// Same lazy-entry pattern as setDeclaration, applied to the type.
		SchemaInfo si = (SchemaInfo) schemaInfos.get(currentNode);
		if (si != null) {
			si.type = theType;
		} else {
			si = new SchemaInfo();
			si.type = theType;
			schemaInfos.put(currentNode, si);
		}
	}

	public XmlValidity getValidity() {
		switch (getNodeType()) {
		case Node.ELEMENT_NODE:
		case Node.ATTRIBUTE_NODE: {
			SchemaInfo schemaInfo = (SchemaInfo) schemaInfos.get(currentNode);
			// Without an entry this returns null, not the NOT_KNOWN default that a new SchemaInfo
			// carries.
			if (schemaInfo != null) {
				return schemaInfo.validity;
			} else {
				return null;
			}
		}
		default:
			return null;
		}
	}

	public void setValidity(XmlValidity validity) {
		switch (getNodeType()) {
		case Node.ELEMENT_NODE:
		case Node.ATTRIBUTE_NODE: {
			// Only elements and attributes may hold validity; any other kind throws below.
			SchemaInfo schemaInfo = (SchemaInfo) schemaInfos.get(currentNode);
			if (schemaInfo != null) {
				schemaInfo.validity = validity;
			} else {
				schemaInfo = new SchemaInfo();
				schemaInfo.validity = validity;
				schemaInfos.put(currentNode, schemaInfo);
			}
			return;
		}
		default:
			throw new UndefinedPropertyException("validity", getNodeKind());
		}
	}

	public String getPublicId() {
		return null;
	}

	public String getSystemId() {
		return null;
	}

	/**
	 * No source location is tracked for DOM nodes, so line and column are -1 and the public and
	 * system ids above are null.
	 */
	public int getLineNumber() {
		return -1;
	}

	public int getColumnNumber() {
		return -1;
	}

	// Cloneable support.
	/**
	 * Gives the clone its own attribute and namespace caches.
	 */
	public Object clone() {
		// Without fresh lists, the clone and the original would fill the same caches. A rebuild in
		// one would then shift the other's nodeIndex. The clone starts with copies of the lists,
		// and clearing cachedNode makes them rebuild on the next cacheAttributes call.
		XmlCursor4DOM clone = (XmlCursor4DOM) super.clone();
		clone.attributeNodes = new ArrayList(attributeNodes);
		clone.namespaceNodes = new ArrayList(namespaceNodes);
		clone.cachedNode = null;
		return clone;
	}

	/*
	 * TREE STRUCTURE
	 *  
	 */
	public boolean hasAttributes() {
		// Counts only ordinary attributes; xmlns declarations land in namespaceNodes, so an
		// element carrying only declarations reports none here.
		if (getNodeKind() == XmlNodeKind.ELEMENT) {
			cacheAttributes();
			if (attributeNodes.size() > 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean hasChildren() {
		// True for any DOM child, including kinds that firstChildOf skips, so an element whose
		// only child is an entity reference reports children while moveToFirstChild returns false.
		if (isContainerType(currentNode.getNodeType())) {
			return currentNode.hasChildNodes();
		}
		return false;
	}

	public void setAttributeStringValue(ExpandedName name, String value) {
		// Only elements take attributes; a namespaced name first gets a prefix declared on this
		// element so that getQName can resolve one.
		switch (getNodeType()) {
		case Node.ELEMENT_NODE:
			String namespaceURI = name.getNamespaceURI();
			if (!NoNamespace.isNoNamespaceURI(namespaceURI)) {
				ensurePrefixMapping(namespaceURI, false);
			}
			Element element = (Element) currentNode;
			QName qname = name.getQName(this, XmlNodeKind.ATTRIBUTE);
			element.setAttributeNS(name.getNamespaceURI(), qname.toString(), value);
			// The new or changed attribute makes the cached lists stale, so clearing cachedNode
			// forces cacheAttributes to rebuild on next use.
			cachedNode = null;
			return;
		default:
			throw new RuntimeException();
		}
	}

	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue content) {
		// Declares the attribute's own namespace and then any namespaces the value needs, such as
		// those of QName content, before serializing it with this cursor as resolver.
		String namespacURI = name.getNamespaceURI();
		if (!NoNamespace.isNoNamespaceURI(namespacURI)) {
			ensurePrefixMapping(namespacURI, false);
		}
		addRequiredNamespaces(content);
		setAttributeStringValue(name, content.getSerializedForm((this)));
	}

	private void addRequiredNamespaces(XmlTypedValue content) {
		// Each required namespace is declared preferring the default prefix; an empty string entry
		// stands for no namespace.
		if (content.isEmpty()) {
			return;
		}
		XmlTypedValue requiredInScopeNamespaces = content.getRequiredInScopeNamespaces(this);
		if (requiredInScopeNamespaces.isEmpty()) {
			return;
		}
		for (int i = 0, size = requiredInScopeNamespaces.size(); i < size; i++) {
			String ns = requiredInScopeNamespaces.getAtom(i).castAsString();
			if ("".equals(ns)) {
				ensurePrefixMapping(NoNamespace.URI, true);
			} else {
				ensurePrefixMapping(ns, true);
			}
		}
	}

	/**
	 * Ensure this namespace is mapped.
	 * 
	 * @pre namespaceURI not null
	 */
	private void ensurePrefixMapping(String namespaceURI, boolean preferDefault) {
		// For no namespace, a bound default prefix is reset to NoNamespace.URI so unprefixed names
		// here are not pulled into another namespace; nothing is written when the default prefix
		// is unbound.
		if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
			if (getURI("") != null) {
				setPrefixMapping("", NoNamespace.URI);
			}
		} else {
			// When the default namespace already equals the URI, an unprefixed name resolves to it
			// and nothing needs declaring.
			if (preferDefault) {
				String defaultNS = getURI("");
				if (defaultNS != null && defaultNS.equals(namespaceURI)) {
					return;
				}
			}

			String prefix;
			try {
				prefix = getPrefixForNamespaceURI(namespaceURI);
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				prefix = null;
			}
			// A new mapping is declared on the current element only when no prefix resolves, so
			// the cursor must be on an element at that point.
			if (prefix == null) {
				prefix = choosePrefix(namespaceURI, preferDefault);
				setPrefixMapping(prefix, namespaceURI);
			} else {
				// Only a non-empty existing prefix is accepted for a real namespace, since an
				// unprefixed attribute name carries no namespace.
				if ("".equals(prefix) && !NoNamespace.isNoNamespaceURI(namespaceURI)) {
					throw new RuntimeException();
				}
			}
		}
	}

	private String choosePrefix(String namespacURI, boolean preferDefault) {
		// Gives the empty prefix only when the caller prefers it and defaultNamespace names this
		// URI; otherwise a fresh prefix comes from generatePrefix.
		if (preferDefault && defaultNamespace != null && defaultNamespace.equals(namespacURI)) {
			return "";
		}
		return generatePrefix(namespacURI);
	}

	private String generatePrefix(String namespacURI) {
		String prefix;
		int startIndex;
		String chosenPrefix;
		// Registered namespaces try their prefix bare first and then numbered, so XMLSchema tries
		// xs, xs0, xs1 and so on; others start at i equal to 1, so the first try is ns0, then ns1.
		if (prefixByNamespace.containsKey(namespacURI)) {
			prefix = (String) prefixByNamespace.get(namespacURI);
			startIndex = 0;
		} else {
			prefix = "ns";
			startIndex = 1;
		}
		for (int i = startIndex;; i++) {
			if (i > 0) {
				chosenPrefix = prefix.concat(Integer.toString(i - 1));
			} else {
				chosenPrefix = prefix;
			}

			// The loop has no upper bound; it returns the first candidate that getURI reports as
			// unbound.
			if (getURI(chosenPrefix) == null) {
				return chosenPrefix;
			}
		}
	}

	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue content, SmAttribute attribute) {
		// Declares namespaces the value needs, then stores its serialized form;
		// setAttributeStringValue declares the attribute's own namespace.
		addRequiredNamespaces(content);
		setAttributeStringValue(name, content.getSerializedForm((this)));
	}

	public boolean moveToFirstChild() {
		// Returns false and leaves the cursor in place when no child qualifies, since moveTo
		// ignores null.
		return moveTo(firstChildOf(currentNode));
	}

	private static Node firstChildOf(Node node) {
		// Skips children whose kind is null, such as a doctype under the document or entity
		// references, so the cursor lands only on nodes it can report; non-containers have no
		// children to visit.
		if (isContainerType(node.getNodeType())) {
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				XmlNodeKind kind = toNodeKind(child.getNodeType());
				if (kind != null) {
					return child;
				}
			}
		}
		return null;
	}

	public boolean moveToFollowingSibling() {
		return moveTo(followingSiblingOf(currentNode));
	}

	private static Node followingSiblingOf(Node node) {
		// Siblings are filtered the same way; an Attr has no DOM siblings, so attribute iteration
		// goes through moveToNextAttribute instead.
		for (Node sibling = node.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
			XmlNodeKind childKind = toNodeKind(sibling.getNodeType());
			if (childKind != null) {
				return sibling;
			}
		}
		return null;
	}

	public boolean moveToLastChild() {
		return moveTo(lastChildOf(currentNode));
	}

	private static Node lastChildOf(Node node) {
		if (isContainerType(node.getNodeType())) {
			// Mirrors firstChildOf, walking backward from the last child.
			for (Node child = node.getLastChild(); child != null; child = child.getPreviousSibling()) {
				XmlNodeKind childKind = toNodeKind(child.getNodeType());
				if (childKind != null) {
					return child;
				}
			}
		}
		return null;
	}

	public boolean moveToPrecedingSibling() {
		return moveTo(precedingSiblingOf(currentNode));
	}

	private static Node precedingSiblingOf(Node node) {
		for (Node sibling = node.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
			XmlNodeKind childKind = toNodeKind(sibling.getNodeType());
			if (childKind != null) {
				return sibling;
			}
		}
		return null;
	}

	public boolean moveToParent() {
		// DOM gives an Attr no parent node, so attributes and namespace declarations return to
		// their owner element, and the override is set to match the element.
		if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			currentNode = ((Attr) currentNode).getOwnerElement();
			overrideNodeKind = XmlNodeKind.ELEMENT;
			return true;
		}
		// For other nodes, a missing parent leaves the cursor where it is and returns false.
		return moveTo(currentNode.getParentNode());
	}

	public void moveToRoot() {
		// A document node has a null owner document, so the early return avoids the failure below;
		// for any other node the owner document must exist.
		if (currentNode.getNodeType() == Node.DOCUMENT_NODE) {
			return;
		}
		if (!moveTo(currentNode.getOwnerDocument())) {
			throw new RuntimeException();
		}
	}

	public boolean moveToAttribute(ExpandedName attributeName) {
		// Rebuilds the caches for the current node, which must be the element; called while on an
		// attribute, the Attr has no attribute map, the lists empty and the search fails.
		cacheAttributes();
		for (int i = 0; i < attributeNodes.size(); i++) {
			Node attributeNode = (Node) attributeNodes.get(i);
			ExpandedName attribName = expandedNameOf(attributeNode);
			if (attribName.equals(attributeName)) {
				// nodeIndex keeps the position so moveToNextAttribute can continue from this
				// match.
				nodeIndex = i;
				currentNode = attributeNode;
				overrideNodeKind = XmlNodeKind.ATTRIBUTE;
				return true;
			}
		}
		return false;
	}

	public boolean moveToFirstAttribute() {
		if (XmlNodeKind.ELEMENT == getNodeKind()) {
			cacheAttributes();
			// Namespace declarations are excluded, so index 0 is the first ordinary attribute in
			// DOM map order.
			if (attributeNodes.size() > 0) {
				nodeIndex = 0;
				currentNode = (Node) attributeNodes.get(nodeIndex);
				overrideNodeKind = XmlNodeKind.ATTRIBUTE;
				return true;
			}
			return false;
		}

		return false;
	}

	public boolean moveToNextAttribute() {
		// Advances through the list cached for the owner element without rebuilding it; any
		// cacheAttributes call made while on an attribute would have emptied that list.
		if (getNodeType() == Node.ATTRIBUTE_NODE) {
			if (nodeIndex + 1 >= attributeNodes.size()) {
				return false;
			}
			// nodeIndex moves before the read, so from index 0 of three attributes this reads
			// index 1, and from index 2 the check above returns false.
			currentNode = (Node) attributeNodes.get(++nodeIndex);
			return true;
		} else {
			throw new RuntimeException();
		}
	}

	public boolean moveToNamespace(String prefix) {
		// Matches by declared prefix, with the empty string naming the default declaration.
		cacheAttributes();
		for (int i = 0; i < namespaceNodes.size(); i++) {
			Node namespaceNode = (Node) namespaceNodes.get(i);
			QName qname = new QName(namespaceNode.getNodeName());
			// xmlns gives the empty prefix and xmlns:p gives p.
			String namespacePrefix = "".equals(qname.getPrefix()) || qname.getPrefix() == null ? "" : qname.getLocalName();
			if (namespacePrefix.equals(prefix)) {
				nodeIndex = i;
				currentNode = (Node) namespaceNodes.get(nodeIndex);
				overrideNodeKind = XmlNodeKind.NAMESPACE;
				return true;
			}
		}
		return false;
	}

	public boolean moveToFirstNamespace() {
		if (XmlNodeKind.ELEMENT == getNodeKind()) {
			// Only declarations written on this element are listed, not those inherited from
			// ancestors.
			cacheAttributes();
			if (namespaceNodes.size() > 0) {
				nodeIndex = 0;
				currentNode = (Node) namespaceNodes.get(nodeIndex);
				overrideNodeKind = XmlNodeKind.NAMESPACE;
				return true;
			}
			return false;
		}

		return false;
	}

	public boolean moveToNextNamespace() {
		// Steps through namespaceNodes as moveToNextAttribute steps through attributes; any other
		// current kind is a call-order error and throws.
		if (getNodeType() == 13) {
			if (nodeIndex + 1 >= namespaceNodes.size()) {
				return false;
			}
			currentNode = (Node) namespaceNodes.get(++nodeIndex);
			return true;
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			throw new RuntimeException();
		} else if (getNodeType() == Node.ELEMENT_NODE) {
			throw new RuntimeException();
		}
		throw new RuntimeException();
	}

	public void newDocument(final String path) {
		try {
			DocumentBuilderFactory dbf = SaxSupport.getDocumentBuilderFactory();
			// Namespace awareness is required because elements and declarations are later created
			// with the NS methods.
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			if (!db.isNamespaceAware()) {
				throw new RuntimeException();
			}
			Document document = db.newDocument();
			currentNode = document;
			// Schema entries are keyed by nodes of the previous tree, so they are dropped with it.
			schemaInfos.clear();
		} catch (ParserConfigurationException pce) {
			throw new RuntimeException(pce.getMessage());
		}
	}

	public void createElement(ExpandedName name, String typeURI, XmlCursor cursor) {
		// New elements go under a document or element, and the cursor moves into the new element
		// so later calls build its content.
		switch (getNodeType()) {
		case Node.DOCUMENT_NODE:
			appendElement(name, ((Document) currentNode));
			break;
		case Node.ELEMENT_NODE:
			appendElement(name, currentNode.getOwnerDocument());
			break;
		default:
			throw new RuntimeException();
		}
	}

	private void appendElement(ExpandedName name, Document ownerDocument) {
		String namespaceURI = name.getNamespaceURI();
		String localName = name.getLocalName();
		// With no namespace the element gets an unprefixed name.
		if (namespaceURI == null || namespaceURI.length() == 0) {
			Element documentElement = ownerDocument.createElementNS(NoNamespace.domNormalize(namespaceURI), localName);
			currentNode.appendChild(documentElement);
			currentNode = documentElement;
		} else {
			String prefix;
			String qName;
			try {
				// getNamespaceURIForPrefix("") is expected to return null rather than throw when
				// no default is bound; the outer catch turns a throw into an error.
				String defaultNamespace = getNamespaceURIForPrefix("");
				if (defaultNamespace == null) {
					try {
						prefix = getPrefixForNamespaceURI(namespaceURI);
						qName = new StringBuffer().append(prefix).append(":").append(localName).toString();
						Element documentElement = ownerDocument.createElementNS(NoNamespace.domNormalize(namespaceURI),
								qName);
						currentNode.appendChild(documentElement);
						currentNode = documentElement;
					} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
						prefix = generatePrefix(namespaceURI);
						qName = new StringBuilder(String.valueOf(prefix)).append(":").append(localName).toString();
						Element documentElement = ownerDocument.createElementNS(NoNamespace.domNormalize(namespaceURI),
								qName);
						currentNode.appendChild(documentElement);
						currentNode = documentElement;

						// The prefix is declared only after the cursor has moved to the new
						// element, so setPrefixMapping writes the xmlns attribute on that element
						// and not on its parent.
						setPrefixMapping(prefix, namespaceURI);
					}

				} else if (ExpandedName.isSameNamespaceURI(defaultNamespace, namespaceURI)) {
					// When the default namespace matches, the local name alone resolves to it, so
					// no prefix or declaration is needed.
					Element documentElement = ownerDocument.createElementNS(NoNamespace.domNormalize(namespaceURI),
							localName);
					currentNode.appendChild(documentElement);
					currentNode = documentElement;
				} else {
					try {
						prefix = getPrefixForNamespaceURI(namespaceURI);
						qName = new StringBuffer().append(prefix).append(":").append(localName).toString();
						Element documentElement = ownerDocument.createElementNS(NoNamespace.domNormalize(namespaceURI),
								qName);
						currentNode.appendChild(documentElement);
						currentNode = documentElement;
					} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
						prefix = generatePrefix(namespaceURI);
						qName = new StringBuffer().append(prefix).append(":").append(localName).toString();
						Element documentElement = ownerDocument.createElementNS(NoNamespace.domNormalize(namespaceURI),
								qName);
						currentNode.appendChild(documentElement);
						currentNode = documentElement;

						setPrefixMapping(prefix, namespaceURI);
					}
				}
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				throw new RuntimeException("NamespaceResolver " + this.getClass().getName()
						+ " violating invariant for getNamespaceURIForPrefix(\"\") by throwing" + " PrefixNotFoundException");
			}
		}
	}

	public void createText(final String content, XmlCursor ac) {
		// Text is appended as the last child and the cursor stays on the parent, unlike
		// createElement.
		if (content == null) {
			throw new IllegalArgumentException();
		}
		switch (getNodeType()) {
		case Node.ELEMENT_NODE: {
			Document ownerDoc = currentNode.getOwnerDocument();
			if (ownerDoc == null) {
				throw new RuntimeException();
			}
			Text node = ownerDoc.createTextNode(content);
			currentNode.appendChild(node);
			break;
		}

		case Node.DOCUMENT_NODE: {
			Document ownerDoc = (Document) currentNode;
			if (ownerDoc == null) {
				throw new RuntimeException();
			}
			Text node = ownerDoc.createTextNode(content);
			currentNode.appendChild(node);
			break;
		}
		default:
			throw new RuntimeException("node-kind=" + getNodeKind());
		}
	}

	public void createText(XmlTypedValue content, XmlCursor ac) {
		// Serializes the value with this cursor resolving prefixes, then appends it as text.
		createText(content.getSerializedForm((this)), ac);
	}

	public void setPrefixMapping(String prefix, String namespaceURI) {
		// Writes the declaration as an xmlns or xmlns:prefix attribute in the XMLNS namespace on
		// the current element, putting the mapping in scope for it and its descendants; a
		// declaration for the same prefix is replaced.
		switch (getNodeType()) {
		case Node.ELEMENT_NODE:
			Element element = (Element) currentNode;
			QName qName;
			if ("".equals(prefix)) {
				qName = new QName("", "xmlns");
			} else {
				qName = new QName("xmlns", prefix);
			}
			element.setAttributeNS("http://www.w3.org/2000/xmlns/", qName.toString(), NoNamespace.domNormalize(namespaceURI));
			// The new declaration must appear in namespaceNodes, so the cache is invalidated.
			cachedNode = null;
			return;
		default:
			throw new RuntimeException();
		}
	}

	public void createComment(final String theComment, XmlCursor ac) {
		// Comments are added only under elements; a document node throws here, while
		// createProcessingInstruction accepts both.
		if (getNodeType() == Node.ELEMENT_NODE) {
			Comment newNode = currentNode.getOwnerDocument().createComment(theComment);
			((Element) currentNode).appendChild(newNode);
			return;
		}
		throw new UnsupportedOperationException();
	}

	public void createProcessingInstruction(String piTarget, String piData, XmlCursor ac) {
		switch (getNodeType()) {
		case Node.ELEMENT_NODE: {
			ProcessingInstruction pi = currentNode.getOwnerDocument().createProcessingInstruction(piTarget, piData);
			((Element) currentNode).appendChild(pi);
			return;
		}

		case Node.DOCUMENT_NODE: {
			Document document = (Document) currentNode;
			ProcessingInstruction pi = document.createProcessingInstruction(piTarget, piData);
			document.appendChild(pi);
			return;
		}

		default:
			throw new UnsupportedOperationException();
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	/*
	 * Debugging stuff
	 * 
	 */
	public void dump(String location) {
		// Prints every cursor field to standard output under fixed labels that differ from the
		// field names.
		System.out.println("");
		System.out.println(location);
		System.out.println("");
		System.out.println("m_currentNode        =" + currentNode);
		System.out.println("m_mapNodeToSchemaInfo=" + schemaInfos);
		System.out.println("m_overrideType       =" + overrideNodeKind);
		System.out.println("m_attributes         =" + attributeNodes);
		System.out.println("m_namespaces         =" + namespaceNodes);
		System.out.println("m_nodeIndex          =" + nodeIndex);
		System.out.println("m_nodePartitioned    =" + cachedNode);
	}

	/**
	 * Kind reported for a current Attr node: ATTRIBUTE or NAMESPACE after the attribute and
	 * namespace moves, ELEMENT after moveToParent; it is not consulted for any other DOM type.
	 */
	private XmlNodeKind overrideNodeKind = null;

	/*
	 * PRIVATE
	 *  
	 */

	// I'm accumulating all the first/last child type
	// stuff into the moveTo mechanics.
	private boolean moveTo(Node newCurrentNode) {
		// Null means no target, so the cursor stays where it was and the caller gets false; every
		// child, sibling and parent move relies on this.
		if (newCurrentNode != null) {
			currentNode = newCurrentNode;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * NOTE: null would be returned for DOCUMENT_TYPE_NODE;
	 * NOTATION_NODE; ENTITY; ENTITY_REFERENCE
	 * 
	 */
	private static XmlNodeKind toNodeKind(short nodeType) {
		// Null marks DOM types the cursor does not expose and navigation skips; any type value not
		// listed here throws.
		switch (nodeType) {
		case Node.ATTRIBUTE_NODE:
			return XmlNodeKind.ATTRIBUTE;
		case Node.COMMENT_NODE:
			return XmlNodeKind.COMMENT;
		case Node.DOCUMENT_FRAGMENT_NODE:
			return XmlNodeKind.FRAGMENT;
		case Node.DOCUMENT_NODE:
			return XmlNodeKind.DOCUMENT;
		case Node.ELEMENT_NODE:
			return XmlNodeKind.ELEMENT;
		case Node.PROCESSING_INSTRUCTION_NODE:
			return XmlNodeKind.PROCESSING_INSTRUCTION;
		case Node.TEXT_NODE:
		// CDATA sections are reported as ordinary text.
		case Node.CDATA_SECTION_NODE:
			return XmlNodeKind.TEXT;
		case Node.DOCUMENT_TYPE_NODE:
		case Node.ENTITY_NODE:
		case Node.ENTITY_REFERENCE_NODE:
		case Node.NOTATION_NODE:
			return null;
		default:
			throw new RuntimeException("nodeType=" + nodeType);
		}
	}

	/**
	 * Is this kind of node a container type?
	 * 
	 */
	private static boolean isContainerType(short nodeType) {
		// Only these kinds have children the cursor visits; attributes are reached through the
		// attribute moves instead.
		switch (nodeType) {
		case Node.DOCUMENT_NODE:
		case Node.DOCUMENT_FRAGMENT_NODE:
		case Node.ELEMENT_NODE:
			return true;
		}
		return false;
	}

	/**
	 * Side record for one node; the defaults mean unknown validity and no index until a setter
	 * changes them.
	 */
	class SchemaInfo {
		public SmDataComponent declaration;

		public SmType type;

		public XmlValidity validity = XmlValidity.NOT_KNOWN;

		public int index = -1;
	}

	private Node currentNode;

	/**
	 * Keyed by DOM node; entries persist across moves and are cleared only by newDocument.
	 */
	private Map schemaInfos = new HashMap();

	/** cached attribute nodes if currentNode.getNodeType()==Node.ELEMENT_NODE */
	private ArrayList attributeNodes = new ArrayList();

	/**
	 * xmlns declarations of cachedNode, split from attributeNodes by cacheAttributes.
	 */
	private ArrayList namespaceNodes = new ArrayList();;

	/**
	 * Position of the current Attr in attributeNodes or namespaceNodes, whichever list the last
	 * move used.
	 */
	private int nodeIndex;

	/**
	 * Node whose attributes the lists hold; null forces a rebuild.
	 */
	private Node cachedNode;

	/**
	 * Recurses depth first and only text and CDATA contribute, so comments and processing
	 * instructions add nothing.
	 */
	private static void appendStringValue(Node node, StringBuffer stringValue) {
		short nodeType = node.getNodeType();
		if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
			stringValue.append(node.getNodeValue());
			return;
		}
		NodeList nodes = node.getChildNodes();
		for (int i = 0, size = nodes.getLength(); i < size; i++) {
			appendStringValue(nodes.item(i), stringValue);
		}
	}

	/*
	 * This method will cache attribute and namespace nodes in ArrayLists, so
	 * that they can easily be looked up by index later on.
	 * 
	 * <p>
	 * This cache is partitioned on currentNode; if the current node changes,
	 * the cache is rebuilt, so an index taken on another node is no longer
	 * valid for the new set of attributes.
	 * 
	 */
	private void cacheAttributes() {
		// Identity check: the lists are reused while the cursor stays on the same node.
		if (currentNode == cachedNode) {
			return;
		}
		cachedNode = currentNode;
		attributeNodes.clear();
		namespaceNodes.clear();

		NamedNodeMap nodeMap = currentNode.getAttributes();
		// Non-element nodes such as text or Attr have no attribute map, leaving both lists empty.
		if (nodeMap == null) {
			return;
		}

		for (int i = 0; i < nodeMap.getLength(); i++) {
			Node node = nodeMap.item(i);
			String nodeName = node.getNodeName();
			// Names counted as namespace declarations go to namespaceNodes, so they never appear
			// as attributes.
			if (XMLNSNamespace.isNamespaceAttribute(nodeName)) {
				namespaceNodes.add(node);
			} else {
				attributeNodes.add(node);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.xml.data.cursor.XmlCursor#getIndex()
	 */
	public int getIndex() {
		// Returns -1 when no entry exists, matching the SchemaInfo default.
		SchemaInfo schemaInfo = (SchemaInfo) schemaInfos.get(currentNode);
		if (schemaInfo != null) {
			return schemaInfo.index;
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.xml.data.cursor.XmlCursor#setIndex(int)
	 */
	public void setIndex(final int index) {
		// Same lazy-entry pattern as the other schema setters.
		SchemaInfo si = (SchemaInfo) schemaInfos.get(currentNode);
		if (si != null) {
			si.index = index;
		} else {
			si = new SchemaInfo();
			si.index = index;
			schemaInfos.put(currentNode, si);
		}
	}

	public boolean equals(final Object other) {
		// Two DOM cursors are equal when they sit on the identical node object; caches, nodeIndex
		// and overrideNodeKind are not compared.
		if (other == null) {
			return false;
		}
		if (other instanceof XmlCursor4DOM) {
			Node otherNode = ((XmlCursor4DOM) other).currentNode;
			if (otherNode == currentNode) {
				return true;
			}
			return false;
		} else if (other instanceof XmlCursor) {
			// comparing with other kinds of XmlCursor is not supported
			throw new UnsupportedOperationException();
		}
		return false;
	}

	/**
	 * Returns a hash code value for the object.
	 */
	public int hashCode() {
		// Hashes the current node so cursors equal by equals share a code; a current node must be
		// set.
		return currentNode.hashCode();
	}

	/**
	 * Preferred base prefix per namespace URI, read only by generatePrefix.
	 */
	private final Map prefixByNamespace = new HashMap();

	/**
	 * Read only by choosePrefix.
	 */
	private String defaultNamespace = null;

}
