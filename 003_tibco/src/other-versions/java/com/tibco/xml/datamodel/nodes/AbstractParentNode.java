/*
 * Keeps a parent node's children, as for a Document, in a doubly linked chain of XiDefaultNode
 * siblings anchored by m_head and m_tail. Child lookups, appends, inserts, removals and value
 * reads all work by walking or relinking that chain. Append and insert paths link the new child
 * and set its m_parent. The value getters concatenate the children's typed or string values in
 * sibling order. When Debug.enabled is set, a Document may hold only one element child and only
 * whitespace text, and removal callers run removeChildPrecondition before doRemoveChild.
 */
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
 * Base for nodes that keep their children in a doubly linked list.
 */	
abstract class AbstractParentNode extends XiDefaultNode {

	/**
	 * Creates a node with no parent; the child list starts empty.
	 */
	public AbstractParentNode(XmlNodeKind nodeKind) {
		super(null, nodeKind);
	}

	public AbstractParentNode(AbstractParentNode parent, XmlNodeKind nodeKind) {
		super(parent, nodeKind);
	}

	/**
	 * First child, or null when there are no children; m_head and m_tail are null together, and
	 * appends and inserts keep the chain linked through m_nextSibling and m_prevSibling.
	 */
	protected XiDefaultNode	m_head		= null;
	/**
	 * Last child; appends link after it, and reverse position lookups start from it.
	 */
	protected XiDefaultNode	m_tail		= null;

	public final boolean hasChildNodes() {
		return (m_head != null) ? true : false;
	}

	/**
	 * Walks siblings from the first child; a childless node returns the shared empty iterator
	 * instead of creating one.
	 */
	public final Iterator getChildren() {
		if (m_head == null)
			return Iterators.EMPTY;
		else
			return new SiblingIterator(m_head);	
	}

	/**
	 * Filtering by node test is handed to the child axis, which gets this node and the test.
	 */
	public final Iterator getChildren(XmlNodeTest test) {
		if (m_head == null)
			return Iterators.EMPTY;
		else
			return XiChildAxis.getInstance().iterator(this, test);	
	}

	public final Iterator getChildren(ExpandedName name) {
		if (m_head == null)
			return Iterators.EMPTY;
		else
			return new NamedSiblingIterator(m_head, name);	
	}

   /**
    * Collects each element child with the given name and keeps the result as small as possible. No
    * match gives NodeSequence.EMPTY, one match returns that node itself as the list, and a second
    * match wraps both in a new NodeSequence. For example, matches A, B, C give A after the first,
    * [A, B] after the second and [A, B, C] after the third.
    */
   public final XmlNodeList getChildNodeList(ExpandedName child) {
		XiDefaultNode sib;
		
		sib = m_head;		
		XmlNodeList result = null;
		for ( ; sib != null; sib = sib.m_nextSibling) {
			// Only element children are compared; text and other children are skipped.
			if (sib instanceof Element) {
				Element element = (Element) sib;
				ExpandedName ename = element.name;
				if ((ename.localName == child.localName) &&
					(ename.getNamespaceURI() == child.getNamespaceURI())) {
					if (result == null)
						result = sib;
					else if (result instanceof NodeSequence)
						 ((NodeSequence) result).add(sib);
					else {
						NodeSequence seq = new NodeSequence();
						seq.add((XiNode) result);
						seq.add(sib);
						result = seq;
					}
				}
			}
		}
		return (result != null) ? result : NodeSequence.EMPTY;
	}

   /**
    * Returns the typed value of the first element child with the name; later matches are ignored,
    * and no match gives an empty atom sequence.
    */
   public final XmlTypedValue getChildTypedValue(ExpandedName child) {
		for (XiDefaultNode sib = m_head; sib != null; sib = sib.m_nextSibling) {
			if (sib instanceof Element) {
				Element element = (Element) sib;
				ExpandedName ename = element.name;
				if ((ename.localName == child.localName) &&
					(ename.getNamespaceURI() == child.getNamespaceURI()))
					return element.getTypedValue();
			}
		}
		return AtomSequence.EMPTY;
	}

   /**
    * Same search as the one-argument form, but the node test is passed on to the matched element's
    * value lookup.
    */
   public final XmlTypedValue getChildTypedValue(ExpandedName child, XmlNodeTest test) {
		for (XiDefaultNode sib = m_head; sib != null; sib = sib.m_nextSibling) {
			if (sib instanceof Element) {
				Element element = (Element) sib;
				ExpandedName ename = element.name;
				if ((ename.localName == child.localName) &&
					(ename.getNamespaceURI() == child.getNamespaceURI()))
					return element.getTypedValue(test);
			}
		}
		return AtomSequence.EMPTY;
	}

	/**
	 * String value of the first matching element child, or an empty string when none matches, so a
	 * missing child and an empty one read alike.
	 */
	public final String getChildStringValue(ExpandedName child) {
		for (XiDefaultNode sib = m_head; sib != null; sib = sib.m_nextSibling) {
			if (sib instanceof Element) {
				Element element = (Element) sib;
				ExpandedName ename = element.name;
				if ((ename.localName == child.localName) &&
					(ename.getNamespaceURI() == child.getNamespaceURI()))
					return element.getStringValue();
			}
		}
		return "";
	}

	/**
	 * Same search as getChildStringValue, but reads the legacy string value of the first match.
	 */
	public final String getChildLegacyStringValue(ExpandedName child) {
		for (XiDefaultNode sib = m_head; sib != null; sib = sib.m_nextSibling) {
			if (sib instanceof Element) {
				Element element = (Element) sib;
				ExpandedName ename = element.name;
				if ((ename.localName == child.localName) &&
					(ename.getNamespaceURI() == child.getNamespaceURI()))
					return element.getLegacyStringValue();
			}
		}
		return "";
	}

	public final String getChildStringValue(ExpandedName child, XmlNodeTest test) {
		for (XiDefaultNode sib = m_head; sib != null; sib = sib.m_nextSibling) {
			if (sib instanceof Element) {
				Element element = (Element) sib;
				ExpandedName ename = element.name;
				if ((ename.localName == child.localName) &&
					(ename.getNamespaceURI() == child.getNamespaceURI()))
					return element.getStringValue(test);
			}
		}
		return "";
	}

	public final String getChildLegacyStringValue(ExpandedName child, XmlNodeTest test) {
		for (XiDefaultNode sib = m_head; sib != null; sib = sib.m_nextSibling) {
			if (sib instanceof Element) {
				Element element = (Element) sib;
				ExpandedName ename = element.name;
				if ((ename.localName == child.localName) &&
					(ename.getNamespaceURI() == child.getNamespaceURI()))
					return element.getLegacyStringValue(test);
			}
		}
		return "";
	}
	
	/**
	 * Returns the element child with the given name at a 1-based position, counted from the last
	 * child when reverse is set. Only matching elements advance count. With matches A, B, C,
	 * position 2 returns B in either direction, while position 3 reversed returns A. A position
	 * below 1, above the match count or with a fraction never equals count, so the empty sequence
	 * is returned.
	 */
	public final XmlNodeList getChildNodeList(ExpandedName child, double position, boolean reverse) {
		XiDefaultNode sib;
		int count=0;
		
		sib = reverse ? m_tail : m_head;
		for ( ; sib != null; sib = reverse ? sib.m_prevSibling : sib.m_nextSibling) {
			if (sib instanceof Element) {
				Element element = (Element) sib;
				ExpandedName ename = element.name;
				if ((ename.localName == child.localName) &&
					(ename.getNamespaceURI() == child.getNamespaceURI())) {
					count++;
					if (count == position)
						return element;
				}
			}
		}
		// If we reached here, then nothing found.
		return NodeSequence.EMPTY;
	}
	
	public final XiNode getFirstChild() {
		return m_head;
	}

	public final XiNode getLastChild() {
		return m_tail;
	}

	/**
	 * Creates a new element and links it after the tail, making it both head and tail when the
	 * list is empty. Under Debug.enabled, a document that already has an element child is refused
	 * with IllegalArgumentException before anything is linked.
	 */
	public final XiNode appendElement(ExpandedName expName) {
		if (Debug.enabled) {
			if (this instanceof Document)
				checkNoDocumentElement((Document) this);
		}

		Element newChild = new Element(expName);
		if (m_head == null) {
			m_head = newChild;
			m_tail = newChild;
			newChild.m_parent = this;
		} else {
			XiDefaultNode ptail = m_tail;
			m_tail = newChild;
			ptail.m_nextSibling = newChild;
			newChild.m_parent = this;
			newChild.m_prevSibling = ptail;
		}
		return newChild;
	}

	/**
	 * Package-level twin of appendElement that also passes the schema element and type to the new
	 * element; the linking is the same.
	 */
	final Element appendSchemaElement(ExpandedName expName, SmElement schemaElem, SmType schemaType) {
		if (Debug.enabled) {
			if (this instanceof Document)
				checkNoDocumentElement((Document) this);
		}

		Element newChild = new Element(expName, schemaElem, schemaType);
		if (m_head == null) {
			m_head = newChild;
			m_tail = newChild;
			newChild.m_parent = this;
		} else {
			XiDefaultNode ptail = m_tail;
			m_tail = newChild;
			ptail.m_nextSibling = newChild;
			newChild.m_parent = this;
			newChild.m_prevSibling = ptail;
		}
		return newChild;
	}

	
	/**
	 * A null value is refused with IllegalArgumentException. An empty string builds the element
	 * with the name-only constructor, the same as appendElement(expName).
	 */
	public final XiNode appendElement(ExpandedName expName, String value) {
		if (Debug.enabled) {
			// This debug check tests the node kind rather than the class before casting to
			// Document.
			if (this.getNodeKind() == XmlNodeKind.DOCUMENT) 
				checkNoDocumentElement((Document) this);
		}
		
		if (value != null)
			if (value.length() > 0) {
				Element newChild = new Element(expName, value);
				doAppendChild(newChild);
				return newChild;
			} else {
				Element newChild = new Element(expName);
				doAppendChild(newChild);
				return newChild;
			}
		else 
			throw new IllegalArgumentException("value of element cannot be null");
	}

	/**
	 * Same rules as the String form: null throws, and a value of size zero builds the element with
	 * the name-only constructor.
	 */
	public final XiNode appendElement(ExpandedName expName, XmlTypedValue xv) {
		if (Debug.enabled) {
			if (this.getNodeKind() == XmlNodeKind.DOCUMENT) 
				checkNoDocumentElement((Document) this);
		}
			
		if (xv != null)
			if (xv.size() > 0) {
				Element newChild = new Element(expName, xv);
				doAppendChild(newChild);
				return newChild;
			} else {
				Element newChild = new Element(expName);
				doAppendChild(newChild);
				return newChild;
			}
		else 
			throw new IllegalArgumentException("value of element cannot be null");
	}

	
	/**
	 * Adds text at the end, merging it into a trailing text child instead of creating a sibling.
	 * Two calls in a row therefore leave one text node whose value is the join of both. Null or
	 * empty strings add nothing.
	 */
	public final void appendText(String value) {
		if ((value == null) || (value.length() == 0))
			return;

		if (Debug.enabled) {
			// Only under Debug.enabled: text that is not all whitespace directly under a document
			// is refused.
			if (getNodeKind() == XmlNodeKind.DOCUMENT)
				if (!StringUtilities.isWhitespace(value))
					throw new IllegalArgumentException("A document may contain only whitespace as text");
		}

		if (m_head == null) {
			doAppendChild(new Text(new XmlUntypedAtomicValue(value)));
		} else if (m_tail instanceof Text) {
			XmlTypedValue tailValue = ((Text) m_tail).value;
			XmlUntypedAtomicValue untyped = new XmlUntypedAtomicValue(value); 
			XmlTypedValue newTypedValue = TypedValueBuffer.join(tailValue, untyped);
			m_tail.setTypedValue(newTypedValue);
		} else {
			// Tail is some other node: a new text child is linked after it and becomes the tail.
			XiDefaultNode newChild = new Text(this, new XmlUntypedAtomicValue(value));
			newChild.m_prevSibling = m_tail;
			m_tail.m_nextSibling = newChild;
			m_tail = newChild;
		}
	}

	/**
	 * Typed form of appendText, with the same merge into a trailing text child. An atomic value
	 * counts as one item without asking its size. Any other value of size zero, or null, adds
	 * nothing.
	 */
	public final void appendText(XmlTypedValue value) {
		if (value == null)
			return;

		int childcount;
		if (value instanceof XmlAtomicValue)
			childcount = 1;
		else
			childcount = value.size();
		
		if (childcount > 0) {
			if (m_head == null) {
				Text newChild = new Text(value);
				m_head = newChild;
				m_tail = newChild;
				newChild.m_parent = this;
			} else if (m_tail instanceof Text) {
				XmlTypedValue tailValue = ((Text) m_tail).value;
				XmlTypedValue newTypedValue = TypedValueBuffer.join(tailValue, value);
				m_tail.setTypedValue(newTypedValue);
			} else {
				XiDefaultNode newChild = new Text(this, value);
				newChild.m_prevSibling = m_tail;
				m_tail.m_nextSibling = newChild;
				m_tail = newChild;
			}
		}
	}

	/**
	 * Helper method which appends a single XiNode into the list.  Assumes child
	 * <b>not</b> already in list.
	 */
	protected final void doAppendChild(XiDefaultNode child) {
		// The child's own sibling links are reset so it does not keep neighbours from an earlier
		// list. Any list it was in before is not touched here.
		if (m_head == null) {
			m_head = child;
			m_tail = child;
			child.m_parent = this;
			child.m_prevSibling = null;
			child.m_nextSibling = null;
		} else {
			// Non-empty list: the old tail points forward to the child, and the child points back
			// to it.
			XiDefaultNode ptail = m_tail;
			m_tail = child;
			ptail.m_nextSibling = child;
			child.m_parent = this;
			child.m_prevSibling = ptail;
			child.m_nextSibling = null;
		}
	}
	
	/**
	 * Refuses the document if it already has any element child; the append and insert paths call
	 * it only under Debug.enabled.
	 */
	static protected final void checkNoDocumentElement(Document doc) {
		if (getDocumentElement(doc) != null)
			throw new IllegalArgumentException("A document may contain only one child element");
	}
	
	/**
	 * First element child of the document, skipping text and other children; null if there is
	 * none.
	 */
	static protected final Element getDocumentElement(Document doc) {
		for (XiDefaultNode child = doc.m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Element)   
				return (Element) child;
		}
		return null;
	}

	/**
	 * Links child just before refChild, or appends it when refChild is null. refChild is assumed
	 * to be in this list and child not to be in any list. The tail never changes here, and the
	 * head moves only when inserting before the first child. Inserting X before B in A, B gives A,
	 * X, B, with A.next and B.prev both pointing at X.
	 */
	protected final void doInsertChild(XiDefaultNode child, XiDefaultNode refChild) {
		if (Debug.enabled) {
			// Under Debug.enabled only element children of a document are checked; text may still
			// be inserted.
			if (child instanceof Element) 
				if (this instanceof Document) 
					checkNoDocumentElement((Document) this);
		}

		if (refChild == null) {
			doAppendChild(child);
		} else {
			XiDefaultNode sib = (XiDefaultNode) refChild;
			XiDefaultNode prev = sib.m_prevSibling;
			if (prev != null) {
				prev.m_nextSibling = child;
			}
			sib.m_prevSibling = child;
			child.m_parent = this;
			child.m_prevSibling = prev;
			child.m_nextSibling = sib;
			if (sib == m_head)
				m_head = child;
		}
	}
	
	/**
	 * Checks that the node to remove is non-null, has this node as its parent and is of a kind
	 * that can be a child. Attribute, document, fragment and namespace kinds are refused. Each
	 * failure throws IllegalArgumentException and changes nothing.
	 */
	protected final void removeChildPrecondition(XiNode xoldChild) {
		if (xoldChild == null)
			throw new IllegalArgumentException("child is null");

		if (xoldChild.getParentNode() == this) {
			XmlNodeKind kind = xoldChild.getNodeKind();

			// We obviously must check that child is a valid node type.
			// Note that element, text and atomic value are OK.
			if ((kind == XmlNodeKind.ATTRIBUTE) ||
				(kind == XmlNodeKind.DOCUMENT) ||
				(kind == XmlNodeKind.FRAGMENT)||
				(kind == XmlNodeKind.NAMESPACE))
				throw new IllegalArgumentException("Invalid type for child node");
		} else
			throw new IllegalArgumentException("Target for removal is not a child");
	}

	/**
	 * Unlinks child by pointing its neighbours at each other and moving head or tail if it sat at
	 * an end. Only an empty list is detected; membership in a non-empty list is not checked, so
	 * callers run removeChildPrecondition first. Removing the sole child sets both head and tail
	 * to null.
	 */
	protected final void doRemoveChild(XiDefaultNode child, boolean clearLinks) {
		if (m_head == null)
			throw new IllegalArgumentException("child is not a member of this node's children");

		if (m_head == child)
			m_head = child.m_nextSibling;

		if (m_tail == child)
			m_tail = child.m_prevSibling;

		if (child.m_prevSibling != null)
			child.m_prevSibling.m_nextSibling = child.m_nextSibling;

		if (child.m_nextSibling != null)
			child.m_nextSibling.m_prevSibling = child.m_prevSibling;
			
		// With clearLinks false the child keeps its parent and old neighbours, so a caller walking
		// the list can still step from it to the next sibling.
		if (clearLinks) {
			child.m_parent = null;		// (is possibly already null)
			child.m_prevSibling = null;
			child.m_nextSibling = null;	
		}
	}

	/**
	 * 
	 * @returns Whether this node is nil.
	 */
	private boolean isNil() {
		// Looks for xsi:nil first and falls back to the older null attribute name.
		XiNode nilAttr = getAttribute(XSDLConstants.ENAME_ATTR_NIL);
		if (nilAttr == null) {
			nilAttr = getAttribute(XSDL20001024Constants.ENAME_ATTR_NULL);
		}
		if (nilAttr != null) {
			XmlTypedValue attrValue = nilAttr.getTypedValue();
			// Only a single-atom value is read. A value with several atoms or none counts as not
			// nil, and a value that cannot be cast to boolean also gives false.
			if (attrValue.isSingleton()) {
				boolean returnVal = false;
				try {
					XmlAtomicValue atom = attrValue.getAtom(0);
					returnVal = atom.castAsBoolean();  // atom is xsd:boolean
				} catch (XmlAtomicValueCastException e) {
					returnVal = false;
				}
				return returnVal;
			}
		}
		return false;
	}
	
	/**
	 * Typed value built from the children. With no children, a nil node gives an empty sequence.
	 * Otherwise the empty string is validated against the node's type, falling back to an untyped
	 * empty string on a type error and to an empty sequence when the type is missing or untyped
	 * any. A single child returns its value directly, and several children are joined in order.
	 */
	@Override
	public final XmlTypedValue getTypedValue () {
		if (m_head == null) {
			if (isNil()) {
				return AtomSequence.EMPTY;		// xsi:nil=true - so return empty.
			}
			else {
				SmType type = this.getType();
				if (type !=null && XSDL.UNTYPED_ANY != type) {
					try {
						return type.validate("", this);	// Delegate to the datatypes package.
					}
					catch (SimpleTypeCompilerException e) {
						return new XmlUntypedAtomicValue("");	// Constructed content of anySimpleType is "".
					}
				} else {
					return AtomSequence.EMPTY;		// Undefined type
				}
			}
		} else if (m_head == m_tail) {
			// No need for typed value buffer at all if we have just a single child.
			if (m_head instanceof Text)
				return ((Text) m_head).value;		
			else if (m_head instanceof Element)
				return ((Element) m_head).getTypedValue();		
			else
				return m_head.getTypedValue();
		} else {
			// Tries to avoid unnecessary TypedValueBuffer operations.
			XmlTypedValue fbv = null;			// first buf val
			TypedValueBuffer buf = null;
			// For children text a, element E and text b: fbv takes a, E's value creates the buffer
			// holding both, and b is then appended. Other classes are used only when they report
			// TEXT or ELEMENT kind.
			for (XiDefaultNode child = m_head; child != null; child = child.m_nextSibling) {
				if (child instanceof Text) {
					Text text = (Text) child;
					if (fbv == null) {
						fbv = text.value;
					} else if (buf == null) {
						buf = new TypedValueBuffer();
						buf.append(fbv);
						buf.append(text.value);
					} else {
						buf.append(text.value);
					}
				} else if (child instanceof Element) {
					Element elem = (Element) child;
					if (fbv == null) {
						fbv = elem.getTypedValue();
					} else if (buf == null) {
						buf = new TypedValueBuffer();
						buf.append(fbv);
						buf.append(elem.getTypedValue());
					} else {
						buf.append(elem.getTypedValue());
					}
				} else {
					XmlNodeKind nodeKind = child.getNodeKind();
					if ((nodeKind == XmlNodeKind.TEXT) || (nodeKind == XmlNodeKind.ELEMENT)) {
						Text text = (Text) child;
						if (fbv == null) {
							fbv = text.value;
						} else if (buf == null) {
							buf = new TypedValueBuffer();
							buf.append(fbv);
							buf.append(text.value);
						} else {
							buf.append(text.value);
						}
					}
				}
			}
			// A buffer means two or more values were found, fbv alone means exactly one, and
			// neither means no text or element child.
			if (buf != null)
				return buf.toTypedValue();
			else if (fbv != null)
				return fbv;
			else 
				return AtomSequence.EMPTY;
		}
	}

	/**
	 * Filtered typed value: only TEXT or ELEMENT children that pass the test contribute, each
	 * asked for its value with the same test. A childless node gives an empty sequence without the
	 * nil or type handling of the unfiltered form.
	 */
	@Override
	public final XmlTypedValue getTypedValue (XmlNodeTest test) {
		if (m_head == null) {
			return AtomSequence.EMPTY;
		} else {
			// Tries to avoid unnecessary TypedValueBuffer operations.
			XmlTypedValue fbv = null;			// first buf val
			TypedValueBuffer buf = null;
			for (XiDefaultNode child = m_head; child != null; child = child.m_nextSibling) {
				XmlNodeKind nodeKind = child.getNodeKind();
				if ((nodeKind == XmlNodeKind.TEXT) || (nodeKind == XmlNodeKind.ELEMENT)) {
					if (test.matches(child)) {
						if (fbv == null) {
							fbv = child.getTypedValue(test);
						} else if (buf == null) {
							buf = new TypedValueBuffer();
							buf.append(fbv);
							buf.append(child.getTypedValue(test));
						} else {
							buf.append(child.getTypedValue(test));
						}
					}
				}
			}
			if (buf != null)
				return buf.toTypedValue();
			else if (fbv != null)
				return fbv;
			else 
				return AtomSequence.EMPTY;
		}
	}

	/**
	 * Concatenates the string values of text and element children in order. The StringBuffer is
	 * made only when a second piece appears, so a single child's string is returned as is.
	 * Children of other classes add nothing.
	 */
	@Override
	public final String getStringValue () {
		if (m_head == null) return "";

		String fbs = null;			// first buf val
		StringBuffer buf = null;

		for (XiDefaultNode child = m_head; child != null; child = child.m_nextSibling) {
			if (child instanceof Text || child instanceof Element) {
				if (fbs == null) {
					fbs = child.getStringValue();
				} else if (buf == null) {
					buf = new StringBuffer();
					buf.append(fbs);
					buf.append(child.getStringValue());
				} else {
					buf.append(child.getStringValue());
				}
			}
		}
		if (buf != null)
			return buf.toString();
		else if (fbs != null)
			return fbs;
		else
			return "";
	}

	/**
	 * Same concatenation as getStringValue, using the legacy string values of text and element
	 * children.
	 */
	@Override
	public final String getLegacyStringValue () {
		if (m_head == null)
			return "";
		else {
			// Tries to avoid unnecessary StringBuffer operations.
			String buf = null;
			StringBuffer sb = null;
			for (XiDefaultNode child = m_head; child != null; child = child.m_nextSibling) {
				if (child instanceof Text) {
					Text text_fked = (Text) child;
					if (buf == null) {
						buf = text_fked.getLegacyStringValue();
					} else if (sb == null) {
						sb = new StringBuffer();
						sb.append(buf);
						sb.append(text_fked.getLegacyStringValue());
					} else {
						sb.append(text_fked.getLegacyStringValue());
					}
				} else if (child instanceof Element) {
					Element elem_fked = (Element) child;
					if (buf == null) {
						buf = elem_fked.getLegacyStringValue();
					} else if (sb == null) {
						sb = new StringBuffer();
						sb.append(buf);
						sb.append(elem_fked.getLegacyStringValue());
					} else {
						sb.append(elem_fked.getLegacyStringValue());
					}
				}
			}
			if (sb != null)
				return sb.toString();
			else if (buf != null)
				return buf;
			else 
				return "";
		}
	}

	/**
	 * Checks the test before the node kind, then concatenates the legacy values of matching text
	 * and element children, passing the test down.
	 */
	@Override
	public final String getLegacyStringValue (XmlNodeTest test) {
		if (m_head == null) return "";

		String fbs = null;			// first buf val
		StringBuffer buf = null;

		for (XiDefaultNode child = m_head; child != null; child = child.m_nextSibling) {
			if (test.matches(child)) {
				XmlNodeKind nodeKind = child.getNodeKind();
				if ((nodeKind == XmlNodeKind.TEXT) || (nodeKind == XmlNodeKind.ELEMENT)) {
					if (fbs == null) {
						fbs = child.getLegacyStringValue(test);
					} else if (buf == null) {
						buf = new StringBuffer();
						buf.append(fbs);
						buf.append(child.getLegacyStringValue(test));
					} else {
						buf.append(child.getLegacyStringValue(test));
					}
				}
			}
		}
		if (buf != null)
			return buf.toString();
		else if (fbs != null)
			return fbs;
		else
			return "";
	}

	/**
	 * Filtered string value: matching TEXT or ELEMENT children are concatenated in order, with the
	 * test passed to each child.
	 */
	@Override
	public final String getStringValue (XmlNodeTest test) {
		if (m_head == null) return "";

		String fbs = null;			// first buf val
		StringBuffer buf = null;

		for (XiDefaultNode child = m_head; child != null; child = child.m_nextSibling) {
			if (test.matches(child)) {
				XmlNodeKind nodeKind = child.getNodeKind();
				if (nodeKind == XmlNodeKind.TEXT || nodeKind == XmlNodeKind.ELEMENT) {
					if (fbs == null) {
						fbs = child.getStringValue(test);
					} else if (buf == null) {
						buf = new StringBuffer();
						buf.append(fbs);
						buf.append(child.getStringValue(test));
					} else {
						buf.append(child.getStringValue(test));
					}
				}
			}
		}
		if (buf != null)
			return buf.toString();
		else if (fbs != null)
			return fbs;
		else
			return "";
	}

	/**
	 * Sets this to be a single child: a Text node with the string value.
	 * Note that if 'value' is null or empty, then there will be NO CHILDREN.
	 */
	public final void setStringValue(String value) {
		// Resetting head and tail drops all existing children from this list before the optional
		// new text node is added.
		if (value == null) {
			m_head = null;
			m_tail = null;
		} else if (value.length() == 0) {
			m_head = null;
			m_tail = null;
		} else {
			m_head = null;
			m_tail = null;
			XiDefaultNode newChild = new Text(new XmlUntypedAtomicValue(value));
			doAppendChild(newChild);		// doAppendChild sets parent too!
		}
	}

	/**
	 * Sets this to be a single child: a Text node with the typed value.
	 * Note that if 'value' is null or empty, then there will be NO CHILDREN.
	 * @see #getTypedValue()
	 */
	public final void setTypedValue(XmlTypedValue value) {
		// A value of size zero clears the children just as null does. Otherwise the whole value
		// goes into one new text child, replacing all previous children.
		if (value == null) {
			m_head = null;
			m_tail = null;
		} else if (value.size() == 0) {
			m_head = null;
			m_tail = null;
		} else {
			m_head = null;
			m_tail = null;
			XiDefaultNode newChild = new Text(value);
			doAppendChild(newChild);
		}
	}

	/**
	 * Always returns true, whatever the children are.
	 * @see com.tibco.xml.datamodel.XiNode#isLexical()
	 */
	@Override
	public final boolean isLexical() {
		if (m_head == null)
			return true;
		else {
			return true;
		}
	}
	
	/**
	 * Appends a copy of each child to xTarget in this node's child order; this node's own list is
	 * not changed.
	 */
	protected final void copyChildren(XiNode xTarget) {
		if (m_head == null) {
			return;
		} else {
			for (XiDefaultNode child = m_head; child != null; child = child.m_nextSibling) {
				xTarget.appendChild(child.copy());
			}
		}
	}
	
	/**
	 * 
	 * @see com.tibco.xml.datamodel.XiNode#normalize()
	 */
    public final void normalize() {
		// Walks the children once. A child with children of its own is normalized in turn, and a
		// childless text node whose string value is null or only whitespace is removed through the
		// iterator; other children are left.
		for (Iterator it = getChildren(); it.hasNext(); ) {
			XiNode child = (XiNode) it.next();
			if (child.hasChildNodes()) {
				child.normalize();
			} else if (child.getNodeKind()== XmlNodeKind.TEXT) {
				if (child.getStringValue() == null || child.getStringValue().trim().length() == 0)
					it.remove();
			}
		}
	}
	
	/**
	 * Gets the first atom of the typed value of this node.
	 */
	public final XmlAtomicValue getAtomicValue() {
		// Reads from the full typed value, so several text or element children are joined before
		// the first atom is taken.
		return getTypedValue ().getAtom(0);
	}

	/**
	 * The typed value is rebuilt on each call, so reading several indexes recomputes the joined
	 * value each time.
	 */
	public final XmlAtomicValue getAtomicValue(int i) {
		return getTypedValue ().getAtom(i);
	}

	public final int getAtomicValueCount() {
		return getTypedValue ().size();
	} 

	/**
	 * Replaces all children with one text child holding the atom, through setTypedValue.
	 */
	public final void setAtomicValue(XmlAtomicValue atomicValue) {
		this.setTypedValue(atomicValue);
	}

	/**
	 * Builds a sequence in array order and stores it as one text child; a null array throws
	 * NullPointerException when its length is read.
	 */
	public final void setAtomicValues(XmlAtomicValue[] atomicValues) {
		AtomSequence seq = new AtomSequence();
		for (int i = 0; i < atomicValues.length; i++) {
			seq.append(atomicValues[i]);
		}
		this.setTypedValue(seq); 
	}
}
