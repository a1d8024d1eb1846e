package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.StringUtilities;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.XiChildAxis;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.xquery.impl.TypedValueBuffer;

import java.util.Iterator;

/**
 * Common superclass for nodes that hold a doubly linked list of child nodes.
 */
abstract class ContainerNode
	extends XiDefaultNode {

    public ContainerNode(XmlNodeKind nodeKind) {
    	// A node made this way has no parent. The cast selects the ContainerNode overload of the
    	// super constructor for null.
    	super((ContainerNode) null, nodeKind);
    }

    public ContainerNode(ContainerNode parent, XmlNodeKind nodeKind) {
    	super(parent, nodeKind);
    }

 	// --------------- Child list ---------------

	protected XiDefaultNode m_head = null;
	/**
	 * m_head and m_tail are null together or both set. Children are linked through m_nextSibling
	 * and m_prevSibling, and the ends have null outer links.
	 */
	protected XiDefaultNode m_tail = null;

	// "Iterable" Methods

	/**
	 * Returns true if this node has any child nodes.
	 * @return true if this node has any child nodes.
	 */
	public final boolean hasChildNodes() {
		// Checking the head is enough because the head and tail are null together.
		if(m_head != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns an iterator over the child nodes, or an empty iterator is this
	 * node has no child nodes.
	 *
	 * @return an iterator over the child nodes, or an empty iterator is this
	 * node has no child nodes.
	 */
	public final Iterator getChildren() {
		if(m_head == null) {
			return Iterators.EMPTY;
		}
		return new SiblingIterator(m_head);
	}

	/**
	 * Returns an iterator over the child nodes that match the given
	 * test, or an empty iterator is this node has no child nodes.
	 * @param nodeTest the test to apply to each child.  Can not be null.
	 * @return an iterator over the child nodes that match the given
	 * test, or an empty iterator is this node has no child nodes.
	 */
	public final Iterator getChildren(XmlNodeTest nodeTest) {
		// An empty container returns the shared empty iterator without creating an axis iterator.
		if(m_head == null) {
			return Iterators.EMPTY;
		}
		return XiChildAxis.getInstance().iterator(this, nodeTest);
	}

	/**
	 * Returns an iterator over the child nodes with the given
	 * expanded name, or an empty iterator is this node has no
	 * child nodes with the given name.
	 * @param expandedName the name of the child nodes required.  Can not be null.
	 * @return an iterator over the child nodes with the given
	 * expanded name, or an empty iterator is this node has no
	 * child nodes with the given name.
	 */
	public final Iterator getChildren(ExpandedName expandedName) {
		if ( m_head == null ) {
			return Iterators.EMPTY;
		}
		return new NamedChildIterator(m_head,expandedName );
	}

	/**
	 * Returns a list of the child elements with the given name.
	 * If more than one child matches the name then the list will contain multiple
	 * items, or one if only a single node matched. If no nodes match the list will
	 * be empty. The list returned is a snapshot of the children at the time of invocation.
	 * @param expandedName The matching name
	 * @return list of the child elements with the given name
	 */
	public final XmlNodeList getChildNodeList(ExpandedName expandedName) {
		XiDefaultNode matchedNode = null;
		NodeSequence list = null;
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element) {
				ExpandedName eName = ((Element)child).name;
				// Names are compared by reference, not with equals(), so a child matches only when
				// its local name and namespace are the same String instances as those in
				// expandedName. An equal string built separately does not match. The same rule
				// holds in every name lookup in this class.
				if (eName.localName == expandedName.localName &&
					eName.getNamespaceURI() == expandedName.getNamespaceURI() ) {
					if (matchedNode == null) {
						matchedNode = child;
					} else if (list == null) {
						list = new NodeSequence();
						list.add(matchedNode);
						list.add(child);
					} else {
						list.add(child);
					}
				}
			}
		}
		// No list is built for zero or one match. A single matching element is returned as its own
		// one-item node list, and NodeSequence.EMPTY is shared. Only a second match allocates a
		// NodeSequence, seeded with the first match so document order is kept.
		if (list != null) {
			return list;
		} else if (matchedNode != null) {
			return matchedNode;
		} else {
			return NodeSequence.EMPTY;
		}
	}


	/**
	 * If any child elements match the name, the first matching child element's
	 * typed value is returned.
	 * Otherwise an empty typed value is returned.
	 * @param expandedName The matching name
	 * @return typed value of the first child element with the given name
	 */
	public final XmlTypedValue getChildTypedValue(ExpandedName expandedName) {
		// Only the first matching child counts. Later elements with the same name are ignored.
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element) {
				Element childElem = (Element)child;
				ExpandedName eName = childElem.name;
				if (eName.localName == expandedName.localName &&
					eName.getNamespaceURI() == expandedName.getNamespaceURI() ) {
					return childElem.getTypedValue();
			     	}
			}
		}
		return AtomSequence.EMPTY;
	}

	/**
	 * If any child elements match the name, the first matching child element's
	 * typed value, restricted by the node test, is returned.
	 * Otherwise an empty typed value is returned.
	 * @param expandedName The matching name
	 * @return typed value of the first child element with the given name
	 */
	public final XmlTypedValue getChildTypedValue(ExpandedName expandedName, XmlNodeTest test) {
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element) {
				Element childElem = (Element) child;
				ExpandedName eName = childElem.name;
				if (eName.localName == expandedName.localName &&
					eName.getNamespaceURI() == expandedName.getNamespaceURI()) {
					return childElem.getTypedValue(test);
				}
			}
		}
		return AtomSequence.EMPTY;
	}

	/**
	 * If any child elements match the name, the first matching child element's
	 * string value is returned.
	 * Otherwise an empty string is returned.
	 * @param expandedName The matching name
	 * @return string value of the first child element with the given name
	 */
	public final String getChildStringValue(ExpandedName expandedName) {
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element) {
				Element childElem = (Element) child;
				ExpandedName eName = childElem.name;
				if (eName.localName == expandedName.localName &&
					eName.getNamespaceURI() == expandedName.getNamespaceURI() ) {
					return childElem.getStringValue();
				}
			}
		}
		return "";
	}

	/**
	 * If any child elements match the name, the first matching child element's
	 * legacy string value is returned.
	 * Otherwise an empty string is returned.
	 * @param expandedName The matching name
	 * @return legacy string value of the first child element with the given name
	 */
	public final String getChildLegacyStringValue(ExpandedName expandedName) {
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element) {
				Element childElem = (Element) child;
				ExpandedName eName = childElem.name;
				if (eName.localName == expandedName.localName &&
					eName.getNamespaceURI() == expandedName.getNamespaceURI() ) {
					return childElem.getLegacyStringValue();
				}
			}
		}
		return "";
	}

	/**
	 * If any child elements match the name, the first matching child element's
	 * string value, restricted by the node test, is returned.
	 * Otherwise an empty string is returned.
	 * @param expandedName The matching name
	 * @param test
	 * @return string value of the first child element with the given name
	 */
	public final String getChildStringValue(ExpandedName expandedName, XmlNodeTest test) {
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element) {
				Element childElem = (Element) child;
				ExpandedName eName = childElem.name;
				if (eName.localName == expandedName.localName &&
					eName.getNamespaceURI() == expandedName.getNamespaceURI() ) {
					return childElem.getStringValue(test);
				}
			}
		}
		return "";
	}

	/**
	 * If any child elements match the name, the first matching child element's
	 * legacy string value, restricted by the node test, is returned.
	 * Otherwise an empty string is returned.
	 * @param expandedName The matching name
	 * @return legacy string value of the first child element with the given name
	 */
	public final String getChildLegacyStringValue(ExpandedName expandedName, XmlNodeTest test) {
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element) {
				Element childElem = (Element) child;
				ExpandedName eName = childElem.name;
				if (eName.localName == expandedName.localName &&
					eName.getNamespaceURI() == expandedName.getNamespaceURI() ) {
					return childElem.getLegacyStringValue(test);
				}
			}
		}
		return "";
	}


	/**
	 *  Return the nth child element matching the expanded name.
	 * @param expandedName name of node required
	 * @param index the position of the element we want in the list, starting at 1
	 * @param reverse true to count from the last child backward, false to count from the first child forward
	 * @return the node at the requested position, or an empty list if there is none
	 */
	public final XmlNodeList getChildNodeList(ExpandedName expandedName, double index, boolean reverse) {
	    XiNode returnNode = null;
		// The walk starts at the tail and follows previous links when reverse is set, so index 1
		// means the last matching child.
		XiDefaultNode child = reverse ? m_tail : m_head;

		int searchCount = 0;
    	for( ; child != null; child = reverse ? child.m_prevSibling : child.m_nextSibling) {
			if(child instanceof Element) {
				Element childElem = (Element)child;
				ExpandedName eName = childElem.name;
				if (eName.localName == expandedName.localName &&
					eName.getNamespaceURI() == expandedName.getNamespaceURI() ) {
					searchCount++;
					// The count is an int compared with a double index, so only whole positions
					// from 1 upward can match. An index of 0, a negative index, a fractional index
					// such as 1.5, or one above the number of matches falls through to the empty
					// list.
					if(searchCount == index) {
						returnNode = childElem;
						break;
					}
				}
			}
		}
		if(returnNode != null) {
		    // The matched element is handed back as a one-item node list, as in the single-match
		    // case of the other getChildNodeList.
		    return (XmlNodeList)returnNode;
		}
		else {
		    return NodeSequence.EMPTY;
		}
	}

	/**
	 * Returns the first child of this node.  The reverse rule is not applied.
	 * @return the first child of this node.  The reverse rule is not applied.
	 */
	public final XiNode getFirstChild() {
		return m_head;
	}

	/**
	 * Returns the last child of this node.  The reverse rule is not applied.
	 * @return the last child of this node.  The reverse rule is not applied.
	 */
	public final XiNode getLastChild() {
		return m_tail;
	}

	/**
	 * Create a named child element and append it to the child list
	 * @param qName - the name of the new element
	 * @returns - the element.
	 */
	public final XiNode appendElement(ExpandedName qName) {
		// The one-document-element rule is checked only when Debug.enabled is set. Without it, a
		// second element can be appended to a document.
		if (Debug.enabled) {
			if (this instanceof Document) {
				checkNoDocumentElement((Document)this);
			}
		}

		// The new element has no siblings yet, so only its parent and previous links need setting.
		Element child = new Element(qName);
		if (m_head == null) {
			m_head = child;
			m_tail = child;
			child.m_parent = this;
		} else {
			XiDefaultNode oldTail = m_tail;
			m_tail = child;
			oldTail.m_nextSibling = child;
			child.m_parent = this;
			child.m_prevSibling = oldTail;
		}

		return child;
	}

	/**
	 * Create a named child element with the given declaration and type and
	 * append it to the child list.
	 */
	final Element appendTypedElement(ExpandedName qName, SmElement smElement, SmType smType) {
		if (Debug.enabled) {
			if (this instanceof Document) {
				checkNoDocumentElement((Document)this);
			}
		}

		Element child = new Element(qName,smElement, smType);
		if (m_head == null) {
			m_head = child;
			m_tail = child;
			child.m_parent = this;
		} else {
			XiDefaultNode oldTail = m_tail;
			m_tail = child;
			oldTail.m_nextSibling = child;
			child.m_parent = this;
			child.m_prevSibling = oldTail;
		}

		return child;
	}

	/**
	 * Create a named child element, initialized with text content,
	 * and add to the child list
	 * @param qName - the name of the new element
	 * @param stringValue - the text to set into the new element
	 * @returns - the element.
	 */
	public final XiNode appendElement(ExpandedName qName, String stringValue) {
		if (Debug.enabled) {
			if (getNodeKind() == XmlNodeKind.DOCUMENT) {
				checkNoDocumentElement((Document)this);
			}
		}

		// An empty string creates an element with no text child rather than one holding an empty
		// text node. Null is rejected outright.
		if (stringValue != null) {
		    if (stringValue.length() > 0) {
				Element child = new Element(qName, stringValue);
			    doAppendChild(child);
			    return child;
		    } else {
				Element child = new Element(qName);
			    doAppendChild(child);
			    return child;
		    }
		} else {
		    throw new IllegalArgumentException("value of element cannot be null");
		}
	}

	/**
	 * Create a named child element, initialized with typed content,
	 * and add to the child list
	 * @param expandedName - the name of the new element
	 * @param typedValue - the typed value to set into the new element
	 * @returns - the element.
	 */
	public final XiNode appendElement(ExpandedName expandedName, XmlTypedValue typedValue) {
		if (Debug.enabled) {
			if (getNodeKind() == XmlNodeKind.DOCUMENT) {
				checkNoDocumentElement((Document)this);
			}
		}

		if (typedValue != null) {
		    // An empty typed value gives an element with no children, the same as the untyped
		    // constructor.
		    if (typedValue.size() > 0) {
				Element child = new Element(expandedName,typedValue);
			    doAppendChild(child);
			    return child;
		    } else {
				Element child = new Element(expandedName);
			    doAppendChild(child);
			    return child;
		    }
		} else {
		    throw new IllegalArgumentException("value of element cannot be null");
		}
	}

	public final void appendText(String value) {
		// A null or empty string is ignored and adds no child. The whitespace-only rule for
		// documents is enforced only when Debug.enabled is set.
		if(value != null && value.length() > 0) {
			if (Debug.enabled) {
				if (getNodeKind() == XmlNodeKind.DOCUMENT && !StringUtilities.isWhitespace(value) ) {
					throw new IllegalArgumentException("A document may contain only whitespace as text");
				}
			}

			if (m_head == null) {
				this.doAppendChild(new Text(new XmlUntypedAtomicValue(value)));
			} else {
				// Consecutive text is merged into the existing tail Text node rather than adding a
				// second Text node. A run of appendText calls therefore leaves one text child at
				// the end.
				if (m_tail instanceof Text) {
					XmlTypedValue joined = TypedValueBuffer.join(((Text)m_tail).typedValue, new XmlUntypedAtomicValue(value));
					m_tail.setTypedValue(joined);
				} else  {
					// The parent goes to the Text constructor. m_parent is not assigned in this
					// branch, unlike in doAppendChild.
					XiDefaultNode textChild = new Text(this, new XmlUntypedAtomicValue(value));
					textChild.m_prevSibling = m_tail;
					m_tail.m_nextSibling = textChild;
					m_tail = textChild;
				}
			}
		}
	}

	public final void appendText(XmlTypedValue xtv) {
		if(xtv == null) {
			return;
		}
		// An atomic value counts as one item directly. Any other value with size 0 is ignored,
		// like null.
		int size = (xtv instanceof XmlAtomicValue) ? 1 : xtv.size();
		if(size > 0) {
			if (m_head == null) {
				m_head = new Text(xtv);
				m_tail = m_head;
				m_head.m_parent = this;
			} else {
				if (m_tail instanceof Text) {
					XmlTypedValue joined = TypedValueBuffer.join(((Text)m_tail).typedValue, xtv);
					m_tail.setTypedValue(joined);
				} else  {
					// add a text node but insert this one as a sibling but otherwise treat just like any other
					XiDefaultNode textChild = new Text(this, xtv);
					textChild.m_prevSibling = m_tail;
					m_tail.m_nextSibling = textChild;
					m_tail = textChild;
				}
			}
		}
	}


	protected final void doAppendChild(XiDefaultNode child) {
		if (m_head == null) {
			m_head = child;
			m_tail = child;
			child.m_parent = this;
			// The sibling links are reset, so a node that was linked elsewhere before does not
			// bring its old neighbours into this list.
			child.m_prevSibling = null;
			child.m_nextSibling = null;
		} else {
			XiDefaultNode oldTail = m_tail;
			m_tail = child;
			oldTail.m_nextSibling = child;
			child.m_parent = this;
			child.m_prevSibling = oldTail;
			child.m_nextSibling = null;
		}
	}

	/**
	 * Only used when Debug.enabled is set. It throws if the document already holds any element
	 * child.
	 */
	protected static final void checkNoDocumentElement(Document doc) {
		Element docElem = getDocumentElement(doc);
		if (docElem !=  null) {
			throw new IllegalArgumentException("A document may contain only one child element");
		}
		return;
	}

	protected static final Element getDocumentElement(Document doc) {
		for(XiDefaultNode child = doc.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element) {
				return (Element)child;
			}
		}
		return null;
	}

	/**
	 * Inserts the child before refChild.  If refChild is null, then it is inserted at the end
	 * of the list of child nodes.  No particular ordering is maintained by this method - no checking
	 * is made to check that namespace declarations come before elements etc.
	 * @param child the child to insert.
	 * @param refChild the child before which to insert.  If null, the child is inserted at the end
	 * of the list of children.
	 */
	protected final void doInsertChild(XiDefaultNode child, XiDefaultNode refChild) {
		if (Debug.enabled) {
			if (child instanceof Element && this instanceof Document) {
				checkNoDocumentElement((Document)this);
			}
		}

		if (refChild == null) {
			this.doAppendChild(child);
		} else {
			// refPrev is read before refChild.m_prevSibling is overwritten. refChild must already
			// be a child of this node. The tail never changes here, because the new node always
			// lands before an existing child.
			XiDefaultNode refPrev = refChild.m_prevSibling;
			if(refPrev != null) {
				refPrev.m_nextSibling = child;
			}
			refChild.m_prevSibling = child;
			child.m_parent = this;
			child.m_prevSibling = refPrev;
			child.m_nextSibling = refChild;
			// Inserting before the first child makes the new node the head. Otherwise refPrev was
			// already relinked above.
			if(refChild == m_head) {
				m_head = child;
			}
		}
	}

	/**
	 * Checks the preconditions for the removal of a child.
	 * @param child the child node to check.
	 */
	protected final void removeChildPrecondition(XiNode child) {
		// check that the child isn't null
		if (child == null) {
			throw new IllegalArgumentException("child is null");
		}
		// check that the node being removed is a child of this node
		if (child.getParentNode() != this) {
			throw new IllegalArgumentException("Target for removal is not a child");
		}
		XmlNodeKind nodeKind = child.getNodeKind();
		// Attributes, documents, fragments and namespaces are never in the child list, so they
		// cannot be removed through it.
		if (nodeKind == XmlNodeKind.ATTRIBUTE || nodeKind == XmlNodeKind.DOCUMENT || nodeKind == XmlNodeKind.FRAGMENT || nodeKind == XmlNodeKind.NAMESPACE) {
			throw new IllegalArgumentException("Invalid type for child node");
		}
	}


	protected final void doRemoveChild(XiDefaultNode child, boolean clearNavigationLinks) {
		// nasty case
		if(m_head == null) {
			throw new IllegalArgumentException("child is not a member of this node's children");
		}
		// Check if this is the first child
		if(m_head == child) {
			// Head and tail are moved along the child's links. Removing the only child leaves both
			// null, which keeps the rule that they are null together.
			m_head = child.m_nextSibling;
		}
		if(m_tail == child) {
			m_tail = child.m_prevSibling;
		}
		if (child.m_prevSibling != null) {
			// The neighbours are joined before the child's own links are cleared below, because
			// they are read from the child.
			child.m_prevSibling.m_nextSibling = child.m_nextSibling;
		}
		if (child.m_nextSibling != null) {
			child.m_nextSibling.m_prevSibling = child.m_prevSibling;
		}
		// With false, the removed child keeps its parent and sibling links, so code still holding
		// it can step to its former next sibling.
		if (clearNavigationLinks) {
			child.m_parent = null;
			child.m_prevSibling = null;
			child.m_nextSibling = null;
		}
	}

	/**
	 * Determine whether this node has the {@link XSDLConstants#ENAME_ATTR_NIL nil}
	 * attribute, or failing that the {@link XSDL20001024Constants#ENAME_ATTR_NULL null}
	 * attribute, with a single value that casts to boolean true.
	 *
	 * @return true if such an attribute was found and its value is true.
	 */
	private boolean isNil() {
		// Look for the nil attribute first, then the older null attribute
		XiNode attr = getAttribute(XSDLConstants.ENAME_ATTR_NIL);
		if (attr == null) {
			attr = getAttribute(XSDL20001024Constants.ENAME_ATTR_NULL);
		}
		if (attr != null) {
			XmlTypedValue typedValue = attr.getTypedValue();
			if (typedValue.isSingleton()) {
				// Check whether the nil attribute is boolean true
				try {
					return typedValue.getAtom(0).castAsBoolean();
				} catch (XmlAtomicValueCastException e) { /* not a boolean, treat as not nil */ }
			}
		}
		return false;
	}

	public final XmlTypedValue getTypedValue() {
		// With no children, a nil node or an untyped node yields the empty sequence. Any other
		// type validates the empty string, so a type that accepts "" yields its typed empty value.
		if (m_head == null) {
		    if (!isNil()) {
				// Get the type of the container.
				// If its "untyped"
				SmType type = getType();
				// The untyped type is recognised by identity with XSDL.UNTYPED_ANY.
				if (type == null || XSDL.UNTYPED_ANY == type) {
					return AtomSequence.EMPTY;
				}
				// Otherwise validate the type with empty string
				try {
					return type.validate("", this);
				} catch (SimpleTypeCompilerException e) {
					// "" may not be valid for the type (think xs:date); fall back to an untyped empty value
					return new XmlUntypedAtomicValue("");
				}
		    } else {
		        return AtomSequence.EMPTY;
		    }
        } else if (m_head == m_tail) {
        	if (m_head instanceof Text) {
        		return ((Text)m_head).typedValue;
        	} else if (m_head instanceof Element) {
        		return ((Element)m_head).getTypedValue();
        	} else {
        		return m_head.getTypedValue();
        	}
		} else {
			// The first contributing value is held without a buffer. A TypedValueBuffer is created
			// only when a second one appears, seeded with the first so order is kept. Children of
			// other kinds, such as comments, are skipped.
			XmlTypedValue value = null;
			TypedValueBuffer buffer = null;
			for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
				if (child instanceof Text) {
					Text TNChild = (Text) child;
					if (value == null) {
						value = TNChild.typedValue;
					} else {
						if (buffer == null) {
							buffer = new TypedValueBuffer();
							buffer.append(value);
							buffer.append(TNChild.typedValue);
						} else {
							buffer.append(TNChild.typedValue);
						}
					}
				} else if (child instanceof Element) {
					Element ENChild = (Element) child;
					if (value == null) {
						value = ENChild.getTypedValue();
					} else {
						if (buffer == null) {
							buffer = new TypedValueBuffer();
							buffer.append(value);
							buffer.append(ENChild.getTypedValue());
						} else {
							buffer.append(ENChild.getTypedValue());
						}
					}
				} else {
					XmlNodeKind kind = child.getNodeKind();
					if ( kind  != XmlNodeKind.TEXT && kind != XmlNodeKind.ELEMENT) {
						continue;
					}
					Text TNChild = (Text)child;
					if (value == null) {
						value = TNChild.typedValue;
					} else {
						if (buffer == null) {
							buffer = new TypedValueBuffer();
							buffer.append(value);
							buffer.append(TNChild.typedValue);
						} else {
							buffer.append(TNChild.typedValue);
						}
					}
				}
			}
			if (buffer != null) {
				return buffer.toTypedValue();
			} else if (value != null) {
				return value;
			} else {
				return AtomSequence.EMPTY;
			}
        }
    }

	@Override
	public final XmlTypedValue getTypedValue(XmlNodeTest nodeTest) {
		// Unlike getTypedValue(), an empty container here returns the empty sequence without
		// consulting the nil attribute or the type.
		if (m_head == null) {
			return AtomSequence.EMPTY;
		} else {
			XmlTypedValue value = null;
			TypedValueBuffer buffer = null;
			for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
				XmlNodeKind nodeKind = child.getNodeKind();
				// Only text and element children that also pass nodeTest contribute. The test is
				// passed down, so it is applied again inside element children.
				if ( (nodeKind != XmlNodeKind.TEXT && nodeKind != XmlNodeKind.ELEMENT) || !nodeTest.matches(child) ) {
					continue;
				}
				if (value == null) {
					value = child.getTypedValue(nodeTest);
				} else {
					if (buffer == null) {
						buffer = new TypedValueBuffer();
						buffer.append(value);
						buffer.append(child.getTypedValue(nodeTest));
					} else {
						buffer.append(child.getTypedValue(nodeTest));
					}
				}
			}
			if (buffer != null) {
				return buffer.toTypedValue();
			} else if (value != null) {
				return value;
			} else {
				return AtomSequence.EMPTY;
			}
		}
	}
	public final String getStringValue() {
		if (m_head == null) {
	    	return "";
		}
		// The same lazy buffer pattern is used. Element children contribute their whole string
		// value, so the result concatenates all descendant text in document order.
		String value = null;
		StringBuffer buffer = null;
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (!((child instanceof Text) || (child instanceof Element)) ) {
				continue;
			}
			if (value == null) {
				value = child.getStringValue();
			} else {
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append(value);
					buffer.append(child.getStringValue());
				} else {
					buffer.append(child.getStringValue());
				}
			}
		}
		if (buffer != null) {
			return buffer.toString();
		} else if (value != null) {
			return value;
		} else {
			return "";
		}
	}

    /**
     * Get the legacy string value of this node, concatenated from its text and element children.
     *
     * @return legacy string value of this node.
     */
	@Override
	public final String getLegacyStringValue() {
		if (m_head == null) {
	    	return "";
		}
		String value = null;
		StringBuffer buffer = null;
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Text) {
				Text TNChild = (Text)child;
				if (value == null) {
					value = TNChild.getLegacyStringValue();
				} else {
					if (buffer == null) {
						buffer = new StringBuffer();
						buffer.append(value);
						buffer.append(TNChild.getLegacyStringValue());
					} else {
						buffer.append(TNChild.getLegacyStringValue());
					}
				}
			} else if (child instanceof Element) {
				Element ENChild = (Element)child;
				if (value == null) {
					value = ENChild.getLegacyStringValue();
				} else {
					if (buffer == null) {
						buffer = new StringBuffer();
						buffer.append(value);
						buffer.append(ENChild.getLegacyStringValue());
					} else {
						buffer.append(ENChild.getLegacyStringValue());
					}
				}
			} else {
				continue;
			}
		}
		if (buffer != null) {
			return buffer.toString();
		} else if (value != null) {
			return value;
		} else {
			return "";
		}
    }

	@Override
	public final String getLegacyStringValue(XmlNodeTest nodeTest) {
		if (m_head == null) {
	    	return "";
		}
		String value = null;
		StringBuffer buffer = null;
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			// The node test is applied before the kind filter and is passed on to each child.
			if (!nodeTest.matches(child)) {
				continue;
			}
			XmlNodeKind nodeKind = child.getNodeKind();
			if (nodeKind != XmlNodeKind.TEXT && nodeKind != XmlNodeKind.ELEMENT) {
				continue;
			}
			if (value == null) {
				value = child.getLegacyStringValue(nodeTest);
			} else {
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append(value);
					buffer.append(child.getLegacyStringValue(nodeTest));
				} else {
					buffer.append(child.getLegacyStringValue(nodeTest));
				}
			}
		}
		if (buffer != null) {
			return buffer.toString();
		} else if (value != null) {
			return value;
		} else {
			return "";
		}
	}

	public final String getStringValue(XmlNodeTest nodeTest) {
		if (m_head == null) {
	    	return "";
		}
		String value = null;
		StringBuffer buffer = null;
		for(XiDefaultNode child = this.m_head; child != null; child = child.m_nextSibling) {
			if (!nodeTest.matches(child)) {
				continue;
			}
			XmlNodeKind nodeKind = child.getNodeKind();
			if (nodeKind != XmlNodeKind.TEXT && nodeKind != XmlNodeKind.ELEMENT) {
				continue;
			}
			if (value == null) {
				value = child.getStringValue(nodeTest);
			} else {
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append(value);
					buffer.append(child.getStringValue(nodeTest));
				} else {
					buffer.append(child.getStringValue(nodeTest));
				}
			}
		}
		if (buffer != null) {
			return buffer.toString();
		} else if (value != null) {
			return value;
		} else {
			return "";
		}
	}

	/**
	 * Replaces all children with a single untyped text node holding the string;
	 * a null or empty string just removes the children.
	 */
	public final void setStringValue(String xmlString) {
		// Null and empty both remove all children. Old children are dropped by clearing both ends,
		// and their own links are left as they were.
		if(xmlString == null) {
			m_head = null;
			m_tail = null;
		} else if(xmlString.length() == 0) {
			m_head = null;
			m_tail = null;
		} else {
			// Both ends are cleared first, so doAppendChild sees an empty list and the new Text
			// becomes the only child.
			m_head = null;//mark for gc
			m_tail = null;
		    this.doAppendChild(new Text(new XmlUntypedAtomicValue(xmlString)));
		}
	}
	public final void setTypedValue(XmlTypedValue xtv) {
		if(xtv == null) {
			m_head = null;
			m_tail = null;
		} else if(xtv.size() == 0) {
			m_head = null;
			m_tail = null;
		} else {
			m_head = null;//mark for gc
			m_tail = null;
		    this.doAppendChild(new Text(xtv));
		}
	}

    /**
     * Returns true whether or not there are children.
     */
    public final boolean isLexical() {
    	if(m_head == null) {
    	    return true;
    	} else {
    	    return true;
    	}
    }

	protected final void copyChildren(XiNode copy) {
		if (m_head != null) {
			XiDefaultNode child = m_head;
			while(child != null) {
			    // Each child's copy is appended in sibling order, so the copy keeps the original
			    // order.
			    copy.appendChild(child.copy());
		    	child = child.m_nextSibling;
			}
		}
	}

	//
	// Normalization
	//

	public final void normalize() {
		for(Iterator it = getChildren(); it.hasNext();) {
			XiNode child = (XiNode)it.next();
			// Nodes with children are normalized recursively. Only childless text nodes that are
			// null or whitespace-only are removed.
			if(child.hasChildNodes()) {
				child.normalize();
			} else if (child.getNodeKind() == XmlNodeKind.TEXT
					&& (child.getStringValue() == null || child.getStringValue().trim().length() == 0)){
				// Removal goes through the iterator so the walk continues with the next sibling.
				it.remove();
			}
		}
	}

	public final XmlAtomicValue getAtomicValue() {
		// With no content, getAtom(0) is called on an empty value, and what happens then is up to
		// getAtom.
		return getTypedValue().getAtom(0);
	}

	public final XmlAtomicValue getAtomicValue(int atomIndex) {
		return getTypedValue().getAtom(atomIndex);
	}

	public final int getAtomicValueCount() {
		return getTypedValue().size();
	}

	public final void setAtomicValue(XmlAtomicValue atomicValue) {
		setTypedValue(atomicValue);
	}

	/**
	 * An empty array gives an empty sequence, which removes all children through setTypedValue.
	 */
	public final void setAtomicValues(XmlAtomicValue[] atoms) {
		AtomSequence atomSequence = new AtomSequence();
		for(int i = 0; i < atoms.length; i++) {
			atomSequence.append(atoms[i]);
		}
		setTypedValue(atomSequence);
	}
}
