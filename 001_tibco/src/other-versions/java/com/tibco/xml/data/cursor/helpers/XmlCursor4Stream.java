/*
 * Builds a streamed XML tree through create and set calls while keeping only the current path from
 * the document down to the open element, in a stack of node objects that are reused whenever a
 * slot at that depth already holds one. depth marks the open node; elements stay pushed until
 * moveToParent pops them, while text, comments and processing instructions are written into the
 * slot just above depth and left there. Attributes and namespace bindings live in per-node ordered
 * lists plus maps, and focusNode with attrIndex point the cursor at one of them until moveToParent
 * clears it. Sibling moves always report no movement and moveToFirstChild is unsupported.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;

/**
 * A limited XmlCursor implementation backed by a stack of recycled stream nodes.
 */
public class XmlCursor4Stream extends XmlCursorBase implements XmlCursor
{
	/**
	 * Index of the focused attribute or namespace in its owner's ordered list; -1 when nothing is
	 * focused. Attributes and namespaces share this one index.
	 */
	private int attrIndex = -1;
	/**
	 * When non-null, this attribute or namespace node stands in for the stack top in most getters
	 * and setters.
	 */
	private XmlCursor4StreamNode focusNode;

	/**
	 * Slot i holds the node at depth i of the current path; slots are overwritten rather than
	 * cleared when the cursor moves back up.
	 */
	private XmlCursor4StreamNode[] nodeStack = new XmlCursor4StreamNode[8];
	/**
	 * -1 until newDocument sets it to 0.
	 */
	private int depth = -1;
	/**
	 * Number of slots that already hold a node object; a slot below this count is recycled instead
	 * of allocated.
	 */
	private int allocated = 0;

	// ******************* IMPLEMENTATION DETAILS *************************************
    
	private XmlCursor4StreamNode currentNode() {
		// Focus takes precedence, so after moveToFirstAttribute the getters read the attribute,
		// not its element.
		if (focusNode != null) {
			return focusNode;
		} else {
			return nodeStack[depth];
		}
	}
	
	private void pushNode(XmlCursor4StreamNode node) {
		// Callers only push when depth >= allocated, so depth equals the old allocated count here
		// and the slot being filled is always the next unused one.
		allocated++;
		// depth can reach at most nodeStack.length here, so a single doubling always makes room.
		if (depth >= nodeStack.length) {
			XmlCursor4StreamNode[] oldNodes = nodeStack;
			nodeStack = new XmlCursor4StreamNode[nodeStack.length * 2];
			System.arraycopy(oldNodes, 0, nodeStack, 0, oldNodes.length);
		}	
		nodeStack[depth] = node;
	}

	// --------------------------- instance methods from Cloneable ----------------------------/
	
    public Object clone() {
    	XmlCursor4Stream r = (XmlCursor4Stream)super.clone();
    	// The array is copied so that pushes on one cursor do not write into the other's stack,
    	// but both arrays reference the same node objects.
    	r.nodeStack = new XmlCursor4StreamNode[nodeStack.length];
    	System.arraycopy(nodeStack, 0, r.nodeStack, 0, nodeStack.length);
    	return r;
    }

	// ----------------------------------- trump methods --------------------------------------/
    
	public void setIndex(int index) {
		throw new UnsupportedOperationException();
	}

	public int getIndex() {
		throw new UnsupportedOperationException();
	}

	// ----------------------------------- create methods -------------------------------------/

	public void newDocument(String baseUri) {
		// A document can only be started with no attribute or namespace in focus; moveToParent
		// clears the focus.
		if (focusNode != null) {
			throw new RuntimeException("Trump Node is still active!");
		}
		focusNode = null;
		attrIndex = -1;
		depth = 0;
		if (depth >= allocated) {
			pushNode(new XmlCursor4StreamNode(baseUri));
		} else {
			// Reuses the root slot left from an earlier document, passing -2 as the document's
			// position.
			nodeStack[depth].recycle(XmlNodeKind.DOCUMENT, null, baseUri, null, null, -2);
		}
	}
	
	public void createElement(ExpandedName name, String declaredEncoding, XmlCursor cursorIn) {
		XmlCursor4StreamNode parent = nodeStack[depth];
		depth++;
		if (depth >= allocated) {
			// The element stays pushed, so later create and set calls target it until moveToParent
			// pops it.
			pushNode(new XmlCursor4StreamNode(parent, name, parent.nextElement(name)));
		} else {
			nodeStack[depth].recycle(XmlNodeKind.ELEMENT, name, null, null, null, parent.nextElement(name));
		}
	}
	
	public void createText(String strval, XmlCursor cursorIn) {
		XmlCursor4StreamNode parent = nodeStack[depth];
		depth++;
		if (depth >= allocated) {
			// The text node is written into the slot above the parent and depth is restored at
			// once, so the next child created reuses that slot.
			pushNode(new XmlCursor4StreamNode(parent, XmlNodeKind.TEXT, strval, parent.nextText()));
		} else {
			nodeStack[depth].recycle(XmlNodeKind.TEXT, null, null, null, strval, parent.nextText());
		}
		depth--;
	}
	
	public void createText(XmlTypedValue typval, XmlCursor cursorIn) {
		XmlCursor4StreamNode parent = nodeStack[depth];
		depth++;
		if (depth >= allocated) {
			pushNode(new XmlCursor4StreamNode(parent, XmlNodeKind.TEXT, typval, parent.nextText()));
		} else {
			nodeStack[depth].recycle(XmlNodeKind.TEXT, null, null, typval, null, parent.nextText());
		}
		depth--;
	}
	
	public void setAttributeStringValue(ExpandedName name, String strval) {
		XmlCursor4StreamNode current = nodeStack[depth];
		// The list keeps insertion order for attribute iteration while the map gives lookup by
		// name; both are created together on the first attribute.
		if (current.m_attributeMap == null) {
			current.m_attributeArray = new ArrayList<ExpandedName>();
			current.m_attributeMap = new HashMap<ExpandedName, XmlCursor4StreamNode>();
			XmlCursor4StreamNode attr = new XmlCursor4StreamNode(current, name, strval);
			current.m_attributeArray.add(name);
			current.m_attributeMap.put(name, attr);
		} else {
			// A repeated name overwrites the value in place, keeping its original position and
			// dropping any typed value.
			if (current.m_attributeMap.containsKey(name)) {
				XmlCursor4StreamNode attr = current.m_attributeMap.get(name);
				attr.m_typval = null;
				attr.m_strval = strval;
			} else {
				XmlCursor4StreamNode attr = new XmlCursor4StreamNode(current, name, strval);
				current.m_attributeArray.add(name);
				current.m_attributeMap.put(name, attr);
			}
		}
	}

	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typval) {
		setAttributeTypedValue(name, typval, null);
	}

	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typval, SmAttribute declaration) {
		XmlCursor4StreamNode current = nodeStack[depth];
		if (current.m_attributeMap == null) {
			current.m_attributeArray = new ArrayList<ExpandedName>();
			current.m_attributeMap = new HashMap<ExpandedName, XmlCursor4StreamNode>();
			XmlCursor4StreamNode attr = new XmlCursor4StreamNode(current, name, typval, declaration);
			current.m_attributeArray.add(name);
			current.m_attributeMap.put(name, attr);
		} else {
			if (current.m_attributeMap.containsKey(name)) {
				XmlCursor4StreamNode attr = current.m_attributeMap.get(name);
				attr.m_typval = typval;
				attr.m_strval = null;
				attr.m_declaration = declaration;
				// Without a declaration the attribute's type falls back to untyped atomic.
				attr.m_type = (declaration != null) ? declaration.getType() : XSDL.UNTYPED_ATOMIC;
			} else {
				XmlCursor4StreamNode attr = new XmlCursor4StreamNode(current, name, typval, declaration);
				current.m_attributeArray.add(name);
				current.m_attributeMap.put(name, attr);
			}
		}
	}

	public void setPrefixMapping(String prefix, String namespaceURI) {
		NoNamespace.saxNormalize(namespaceURI);
		XmlCursor4StreamNode current = nodeStack[depth];
		// Namespace bindings use the same list-plus-map scheme as attributes, keyed by prefix,
		// with position -1.
		if (current.m_prefixMap == null) {
			current.m_prefixArray = new ArrayList<String>();
			current.m_prefixMap = new HashMap<String, XmlCursor4StreamNode>();
			XmlCursor4StreamNode attr = new XmlCursor4StreamNode(current, XmlNodeKind.NAMESPACE, prefix, namespaceURI, -1);
			current.m_prefixArray.add(prefix);
			current.m_prefixMap.put(prefix, attr);
		} else {
			if (current.m_prefixMap.containsKey(prefix)) {
				XmlCursor4StreamNode attr = current.m_prefixMap.get(prefix);
				attr.m_typval = null;
				attr.m_strval = namespaceURI;
			} else {
				XmlCursor4StreamNode attr = new XmlCursor4StreamNode(current, XmlNodeKind.NAMESPACE, prefix, namespaceURI, -1);
				current.m_prefixArray.add(prefix);
				current.m_prefixMap.put(prefix, attr);
			}
		}
	}
	
	public void createComment(String data, XmlCursor cursorIn) {
		XmlCursor4StreamNode parent = nodeStack[depth];
		depth++;
		if (depth >= allocated) {
			pushNode(new XmlCursor4StreamNode(parent, XmlNodeKind.COMMENT, data, parent.nextComment()));
		} else {
			nodeStack[depth].recycle(XmlNodeKind.COMMENT, null, null, null, data, parent.nextComment());
		}
		depth--;
	}

	public void createProcessingInstruction(String target, String data, XmlCursor cursorIn) {
		XmlCursor4StreamNode parent = nodeStack[depth];
		depth++;
		if (depth >= allocated) {
			pushNode(new XmlCursor4StreamNode(parent, XmlNodeKind.PROCESSING_INSTRUCTION, target, data, parent.nextPI()));
		} else {
			// Recycling names the node from target in no namespace.
			nodeStack[depth].recycle(XmlNodeKind.PROCESSING_INSTRUCTION, ExpandedName.makeName(NoNamespace.URI, target), null, null, data, parent.nextPI());
		}
		depth--;
	}

	// ----------------------------------- remove methods ------------------------------------/
  
	public void remove() {
	}

	// ----------------------------------- serialize methods ----------------------------------/

	public void serialize(XmlContentHandler xmlContentHandler) throws SAXException {
		// Serializes the focused attribute or namespace if there is one, otherwise the node at the
		// current depth.
		XmlCursor4StreamNode node = currentNode();
		node.serialize(xmlContentHandler);
	}
	
	// ----------------------------------- from XmlCursorBase ---------------------------------/
	
	public ExpandedName getName() {
		if (focusNode != null) {
			return focusNode.m_name;
		} else {
			return nodeStack[depth].m_name;
		}
	}

	public String getPrefix() {
		if (focusNode != null) {
			XmlNodeKind nodeKind = focusNode.m_nodeKind;
			if ( (nodeKind == XmlNodeKind.ELEMENT) || (nodeKind == XmlNodeKind.ATTRIBUTE) ) {
				try {
					// The prefix is resolved from the name's namespace URI through
					// getPrefixForNamespaceURI; an unbound namespace yields null rather than an
					// error.
					return getPrefixForNamespaceURI(focusNode.m_name.namespaceURI);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					return null;
				}
			} else if (nodeKind == XmlNodeKind.NAMESPACE) {
				// A namespace node stores its prefix as the local part of its name.
				return focusNode.m_name.getLocalName();
			} else {
				throw new UnsupportedOperationException();
			}
		} else {
			XmlCursor4StreamNode node = nodeStack[depth];
			XmlNodeKind nodeKind = node.m_nodeKind;
			if ( (nodeKind == XmlNodeKind.ELEMENT) || (nodeKind == XmlNodeKind.ATTRIBUTE) ) {
				try {
					return getPrefixForNamespaceURI(node.m_name.namespaceURI);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					return null;
				}
			} else if (nodeKind == XmlNodeKind.NAMESPACE) {
				return node.m_name.getLocalName();
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}

	public XmlNodeKind getNodeKind() {
		if (focusNode != null) {
			return focusNode.m_nodeKind;
		} else {
			return nodeStack[depth].m_nodeKind;
		}
	}

	public String getBaseURI() {
		XmlCursor4StreamNode node = currentNode();
		if ( (node.m_nodeKind == XmlNodeKind.ELEMENT) || (node.m_nodeKind == XmlNodeKind.DOCUMENT) ) {
			return node.m_xmlBase;
		}
		return null;
	}

	public boolean getPreserveWhitespace() {
		return false;
	}

	public String getStringValue() {
		XmlCursor4StreamNode node = currentNode();
		// Element and document string values would need their descendants, which are not kept.
		if ( (node.m_nodeKind == XmlNodeKind.ELEMENT) || (node.m_nodeKind == XmlNodeKind.DOCUMENT) ) {
			throw new UnsupportedOperationException();
		} else if (node.m_strval != null) {
			return node.m_strval;
		} else if (node.m_typval != null) {
			// The typed value is serialized with this cursor passed in.
			return node.m_typval.getSerializedForm(this);
		} else if (node.m_nodeKind == XmlNodeKind.NAMESPACE) {
			return NoNamespace.URI;
		} else {
			throw new RuntimeException();
		}
	}

	public String getStringValue(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}

	public void setStringValue(String strval) {
		XmlCursor4StreamNode current = currentNode();
		// Setting the value of an element adds a text child at position 0 in the slot above it
		// instead of changing the element itself; depth is restored afterwards.
		if (current.m_nodeKind == XmlNodeKind.ELEMENT) {
			XmlCursor4StreamNode parent = current;
			depth++;
			if (depth >= allocated) {
				pushNode(new XmlCursor4StreamNode(parent, XmlNodeKind.TEXT, strval, 0));
			} else {
				currentNode().recycle(XmlNodeKind.TEXT, null, null, null, strval, 0);
			}
			depth--;
		} else {
			current.m_typval = null;	
			current.m_strval = strval;
		}
	}

	public XmlTypedValue getTypedValue() {
		XmlCursor4StreamNode node = currentNode();
		if (node.m_typval == null) {
			// The untyped wrapper is cached on the node, so after the first call isLexical returns
			// false for that node.
			node.m_typval = new XmlUntypedAtomicValue(node.m_strval);
		}
		return node.m_typval;
	}

	public void setTypedValue(XmlTypedValue typval) {
		XmlCursor4StreamNode current = currentNode();
		if (current.m_nodeKind == XmlNodeKind.ELEMENT) {
			XmlCursor4StreamNode parent = current;
			depth++;
			if (depth >= allocated) {
				pushNode(new XmlCursor4StreamNode(parent, XmlNodeKind.TEXT, typval, 0));
			} else {
				currentNode().recycle(XmlNodeKind.TEXT, null, null, typval, null, 0);
			}
			depth--;
		} else {
			current.m_typval = typval;	
			current.m_strval = null;
		}
	}

	public boolean isLexical() {
		return (currentNode().m_typval == null);
	}

	public int getPosition() {
		return currentNode().m_position;
	}

	public boolean hasAttributes() {
		XmlCursor4StreamNode node = currentNode();
		// Only elements report attributes; an attribute or namespace in focus always reports none.
		if (node.m_nodeKind == XmlNodeKind.ELEMENT) {
			if (node.m_attributeArray != null) {
				return (node.m_attributeArray.size() > 0);
			}
		}
		return false;
	}

	public boolean hasChildren() {
		return false;
	}

	public SmDataComponent getDeclaration() {
		if (focusNode != null) {
			return focusNode.m_declaration;
		} else {
			return nodeStack[depth].m_declaration;
		}
	}

	public void setDeclaration(SmDataComponent component) {
		if (focusNode != null) {
			focusNode.m_declaration = component;
			// For an attribute in focus the type follows the declaration, falling back to untyped
			// atomic when the declaration is null.
			if (focusNode.m_nodeKind == XmlNodeKind.ATTRIBUTE) {
				focusNode.m_type = (component != null) ? component.getType() : XSDL.UNTYPED_ATOMIC;
			}
		} else {
			nodeStack[depth].m_declaration = component;
		}
	}

	public SmType getType() {
		if (focusNode != null) {
			return focusNode.m_type;
		} else {
			return nodeStack[depth].m_type;
		}
	}

	public void setType(SmType type) {
		if (focusNode != null) {
			// Only element nodes take a type; a null type becomes UNTYPED_ANY and other kinds are
			// left unchanged.
			if (XmlNodeKind.ELEMENT == focusNode.m_nodeKind) {
				if (type != null) {
					focusNode.m_type = type;
				} else {
					focusNode.m_type = XSDL.UNTYPED_ANY;
				}
			}
		} else {
			if (XmlNodeKind.ELEMENT == nodeStack[depth].m_nodeKind) {
				if (type != null) {
					nodeStack[depth].m_type = type;
				} else {
					nodeStack[depth].m_type = XSDL.UNTYPED_ANY;
				}
			}
		}
	}

	public XmlValidity getValidity() {
		XmlCursor4StreamNode node = currentNode();
		if ( (node.m_nodeKind == XmlNodeKind.ELEMENT) || (node.m_nodeKind == XmlNodeKind.ATTRIBUTE) ) {
			return node.m_validity;
		}
		return null;
	}

	public void setValidity(XmlValidity validity) {
		XmlCursor4StreamNode node = currentNode();
		// Validity is defined only for elements and attributes; other kinds raise
		// UndefinedPropertyException.
		if ( (node.m_nodeKind == XmlNodeKind.ELEMENT) || (node.m_nodeKind == XmlNodeKind.ATTRIBUTE) ) {
			node.m_validity = validity;
		} else {
			throw new UndefinedPropertyException("validity", node.m_nodeKind);
		}
	}

	public String getPublicId() {
		return null;
	}

	public String getSystemId() {
		return null;
	}

	public int getLineNumber() {
		return -1;
	}

	public int getColumnNumber() {
		return -1;
	}
	
	public boolean moveToFirstChild() {
		throw new UnsupportedOperationException();
	}

	public boolean moveToFollowingSibling() {
		return false;
	}

	public boolean moveToLastChild() {
		// Steps onto whatever node was last written into the slot above the current one, such as
		// the most recent text child.
		depth++;
		return true;
	}

	public boolean moveToPrecedingSibling() {
		return false;
	}

	public boolean moveToParent() {
		// Leaving an attribute or namespace returns to its owner, which is still the stack top, so
		// depth is unchanged.
		if (focusNode != null) {
			focusNode = null;
			attrIndex = -1;
			return true;
		} else {
			// At the document root (depth 0) there is no parent, so the cursor stays put.
			if (depth > 0) {
				depth--;
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean moveToFirstAttribute() {
		// hasAttributes has already confirmed an element with a non-empty attribute list.
		if (!hasAttributes()) {
			return false;
		}
		XmlCursor4StreamNode node = currentNode();
		ExpandedName key;
		if (node.m_attributeArray != null) {
			if (node.m_attributeArray.size() > 0) {
				attrIndex = 0;
				key = node.m_attributeArray.get(attrIndex);
				focusNode = node.m_attributeMap.get(key);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean moveToNextAttribute() {
		// Requires an attribute in focus: its owner's list is walked from attrIndex. Example: with
		// three attributes lastPosition is 2, so from attrIndex 2 this returns false and the focus
		// stays on the last attribute.
		XmlCursor4StreamNode owner = focusNode.m_parent;
		ExpandedName key;
		int lastPosition = owner.m_attributeArray.size()-1;
		if (attrIndex + 1 <= lastPosition) {
			attrIndex++;
			key = owner.m_attributeArray.get(attrIndex);
			focusNode = owner.m_attributeMap.get(key);
			return true;
		} else {
			return false;
		}
	}

	public boolean moveToAttribute(ExpandedName attrEName) {
		XmlCursor4StreamNode node = currentNode();
		XmlCursor4StreamNode attr;

		if (node.m_attributeMap != null) {
			attr = node.m_attributeMap.get(attrEName);
			if (attr != null) {
				// Setting attrIndex from the list order lets moveToNextAttribute continue from
				// this attribute.
				attrIndex = node.m_attributeArray.indexOf(attrEName);
				focusNode = attr;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public XmlTypedValue getAttributeTypedValue(ExpandedName attrEName) {
		// Reads the attributes of the stack top even while an attribute is focused; a string value
		// is wrapped afresh on each call without caching, and a missing attribute yields
		// AtomSequence.EMPTY.
		XmlCursor4StreamNode node = nodeStack[depth];
		XmlCursor4StreamNode attr;

		if (node.m_attributeMap != null) {
			attr  = node.m_attributeMap.get(attrEName);
			if (attr != null) {
				if (attr.m_typval != null) {
					return  attr.m_typval;
				} else {
					return new XmlUntypedAtomicValue(attr.m_strval);
				}
			} else {
				return AtomSequence.EMPTY;
			}
		} else {
			return AtomSequence.EMPTY;
		}
	}

	public boolean moveToFirstNamespace() {
		// Node kinds without a namespace axis cannot focus a binding.
		if (!getNodeKind().hasNamespaceAxis()) {
			return false;
		}
		XmlCursor4StreamNode node = currentNode();
		String key;
		if (node.m_prefixArray != null) {
			if (node.m_prefixArray.size() > 0) {
				attrIndex = 0;
				key = node.m_prefixArray.get(attrIndex);
				focusNode = node.m_prefixMap.get(key);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean moveToNextNamespace() {
		// Requires a namespace node in focus and walks its owner's prefix list the same way
		// moveToNextAttribute walks attributes.
		XmlCursor4StreamNode owner = focusNode.m_parent;
		String key;
		int lastPosition = owner.m_prefixArray.size()-1;
		if (attrIndex + 1 <= lastPosition) {
			attrIndex++;
			key = owner.m_prefixArray.get(attrIndex);
			focusNode = owner.m_prefixMap.get(key);
			return true;
		} else {
			return false;
		}
	}
}
