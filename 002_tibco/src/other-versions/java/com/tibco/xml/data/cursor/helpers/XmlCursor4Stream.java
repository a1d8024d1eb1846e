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
import java.util.List;

import org.xml.sax.SAXException;

/**
 * An XmlCursor that keeps a stack of the nodes on the current path,
 * suited for building documents as a stream.
 * This class is <b>NOT</b> thread-safe.
 */
public class XmlCursor4Stream extends XmlCursorBase implements XmlCursor {

	// Navigation state
	/** Attribute or namespace node currently selected, or null. */
	private StreamNode trumpNode;
	/** Index within a collection. Only needed in trump nodes. */
	private int attributeIndex = -1;
	
	/** The nodes that have not been selected away. Index is traversal depth. */
	private StreamNode[] nodeStack;
	/** Current depth in tree traversal starting from root. */ 
	private int depth;
	/** Number of tree nodes on stack. not the current tree traverse depth. */ 
	private int stackSize;
	
	/**
	 * depth starts at -1, meaning there is no current node. newDocument must be called before any
	 * accessor, or nodeStack[-1] is read. The array starts with 8 slots and doubles when it fills.
	 */
	public XmlCursor4Stream() {
		super();

		nodeStack = new StreamNode[8];
		depth = -1;
		stackSize = 0;
	}

	/**
	 * The current node that is exposed through the cursor.
	 * If there is a trump node then it is that, otherwise it is the current stack node.
	 * @return - the node that is current exposed.
	 */
	private StreamNode currentNode() {
		// An attribute or namespace node is kept outside the stack. While one is selected it takes
		// precedence over the stack node at depth.
		if (trumpNode != null) {
			return trumpNode;
		} else {
			return nodeStack[depth]; 
		}
	}
	
	/**
	 * Add a node to the top of the stack. 
	 * Increases stack size and adjusts array if needed.
	 * Does <b>NOT</b> increment the tree depth.
	 */
	private void pushNode(StreamNode node) {
		// Callers push only when depth >= stackSize, so the new node goes into slot depth. Slots
		// below stackSize are reused through reset() rather than reallocated. Example: with length
		// 8 and depth 8, the array grows to 16 and the old 8 entries are copied.
		stackSize ++;
		if (depth >= nodeStack.length) {
			StreamNode[] tmpArray = nodeStack;
			nodeStack = new StreamNode[nodeStack.length*2];
			System.arraycopy(tmpArray, 0, nodeStack, 0, tmpArray.length);
		}
		nodeStack[depth] = node;
	}
	
	/*===================================================================
									Xml
	 *===================================================================*/

    /** {@inheritDoc} */
	public ExpandedName getName() {
		if (trumpNode != null) {
			return trumpNode.name;
		} else {
			return nodeStack[depth].name;
		}
	}

	/*===================================================================
									XmlTreeNode
	 *===================================================================*/
	/** {@inheritDoc} */
	public String getPrefix() {
		if (trumpNode != null) {
			final XmlNodeKind nodeKind = trumpNode.kind;
			if (nodeKind == XmlNodeKind.ATTRIBUTE || nodeKind == XmlNodeKind.ELEMENT ) {
				try {
					// Element and attribute names resolve through the in-scope mappings. An
					// unbound namespace yields null instead of an exception.
					return getPrefixForNamespaceURI(trumpNode.name.namespaceURI);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					return null;
				}
			} else if (nodeKind == XmlNodeKind.NAMESPACE) {
				// Namespace nodes store their prefix as the local name.
				return trumpNode.name.getLocalName();
			} else {
				throw new UnsupportedOperationException();
			}
		} else {
			StreamNode node = nodeStack[depth];
			final XmlNodeKind nodeKind = node.kind;
			if (nodeKind == XmlNodeKind.ATTRIBUTE || nodeKind == XmlNodeKind.ELEMENT ) {
				try {
					return getPrefixForNamespaceURI(node.name.namespaceURI);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					return null;
				}
			} else if (nodeKind == XmlNodeKind.NAMESPACE) {
				return node.name.getLocalName();
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}

    /** {@inheritDoc} */
    public XmlNodeKind getNodeKind() {
		if (trumpNode != null) {
			return trumpNode.kind;
		} else {
	        return nodeStack[depth].kind;
		}
    }

    /** {@inheritDoc} */
    public String getBaseURI() {
		final StreamNode node = currentNode();
		final XmlNodeKind nodeKind = node.kind;
        // Only document and element nodes carry a base URI.
        if (nodeKind == XmlNodeKind.ELEMENT || nodeKind == XmlNodeKind.DOCUMENT) {
            return node.baseURI;
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    public boolean getPreserveWhitespace() {
        return false;
    }

    /*===================================================================
									AccessorProps
	 *===================================================================*/
    /** {@inheritDoc} */
	public String getStringValue() {

		final StreamNode node = currentNode();
		final XmlNodeKind nodeKind = node.kind;
        // Element and document nodes have no stored value here, so asking for one throws.
        if (nodeKind == XmlNodeKind.ELEMENT || nodeKind == XmlNodeKind.DOCUMENT) {
            throw new UnsupportedOperationException();
        } else {
        	String value = null;
        	// A string value takes precedence over the serialized typed value. A namespace node
        	// with neither set reads as NoNamespace.URI. Any other node with neither set throws.
        	if (node.stringValue != null) {
            	value = node.stringValue;
            } else if (node.typedValue != null) {
            	value = node.typedValue.getSerializedForm(this);
            } else { 
            	if (nodeKind == XmlNodeKind.NAMESPACE) {
            		// Namespace node without a value
            		value = NoNamespace.URI;
            	} else {
            		throw new RuntimeException();
            	}
			}
            return value;
        }

	}

    public String getStringValue(XmlNodeTest nodeKindTest) {
		throw new UnsupportedOperationException();
    }

	public void setStringValue(String str) {

		StreamNode node = currentNode();
		// An element's value is written as a TEXT child at position 0 in the slot one level
		// deeper. depth is then restored, so the element stays current. That slot is overwritten
		// by the next child created under this element.
		if (node.kind == XmlNodeKind.ELEMENT) {
			StreamNode node2 = node;
			depth++;
			if (depth >= stackSize) {
				pushNode(new StreamNode(node2, XmlNodeKind.TEXT, str, 0));
			} else {
				currentNode().reset(XmlNodeKind.TEXT, null, null, null, str, 0);
			}
			depth--;
		} else {
			// Clear the typed value so that only one representation is held.
			node.typedValue = null;
			node.stringValue = str;
		}

	}

	/**
	 * Gets the typed value of the current node, creating an untyped atomic value
	 * from the string value if none is set.
	 * @return Typed value.
	 */
    public XmlTypedValue getTypedValue() {

		final StreamNode node = currentNode();

		// The untyped value is cached on the node. After this call isLexical() returns false for
		// it.
		if (node.typedValue == null) {
            node.typedValue = new XmlUntypedAtomicValue(node.stringValue);
		}
        return node.typedValue;

	}

	/**
	 * Sets the value of this Node as a typed value.
	 * @param v The typed value to set.
	 */
    public void setTypedValue(XmlTypedValue v) {

		StreamNode node = currentNode();
		if (node.kind == XmlNodeKind.ELEMENT) {
			StreamNode node2 = node;
			depth++;
			if (depth >= stackSize) {
				pushNode(new StreamNode(node2, XmlNodeKind.TEXT, v, 0));
			} else {
				currentNode().reset(XmlNodeKind.TEXT, null, null, v, null, 0);
			}
			depth--;
		} else {
            node.typedValue = v;
            node.stringValue = null;
		}

    }

	/**
	 * Reports whether the current node holds no typed value, only a string value.
	 * @return True if no typed value is set.
	 */
    public boolean isLexical() {

		StreamNode node = currentNode();

		if(node.typedValue == null){
            return(true);
		} else {
			return(false);
		}
	}

    ////////////////////////////
    // Hierarchy properties
    ////////////////////////////
	
    /**
     * Get the position of the current node relative to parent.
	 */
	public int getPosition() {
		return currentNode().position;
	}

    /**
	 * Has one or more attributes.
	 * @see com.tibco.xml.data.cursor.XmlCursor#hasAttributes()
	 */
    public boolean hasAttributes() {
		final StreamNode node = currentNode();
		// Only elements have attributes. The attribute list is created on the first attribute set.
		if (node.kind != XmlNodeKind.ELEMENT) return false;
		if (node.attributeNames != null) {
			if (node.attributeNames.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
    }

    /** {@inheritDoc} */
    public boolean hasChildren() {
        return false;
    }

    /** {@inheritDoc} */
	public SmDataComponent getDeclaration() {
		if (trumpNode != null) {
			return trumpNode.declaration;
		} else {
	        return nodeStack[depth].declaration;
		}
    }

	/**
	 * Sets the declaration. For attributes the type is set from the declaration as well.
	 */
    public void setDeclaration(SmDataComponent declaration) {
		if (trumpNode != null) {
	        trumpNode.declaration = declaration;
	        if (trumpNode.kind == XmlNodeKind.ATTRIBUTE) {
	        	// An attribute takes its type from its declaration, or XSDL.UNTYPED_ATOMIC when
	        	// the declaration is null. An element's type is left unchanged here.
	        	trumpNode.type = (declaration != null) ? declaration.getType() : XSDL.UNTYPED_ATOMIC;
	        }
		} else {
	        nodeStack[depth].declaration = declaration;
		}
    }
    
	public SmType getType() {
		if (trumpNode != null) {
			return trumpNode.type;
		} else {
	        return nodeStack[depth].type;
		}
	}

	public void setType(SmType t) {
		if (trumpNode != null) {
			if (XmlNodeKind.ELEMENT == trumpNode.kind) {
				if (t != null) {
					trumpNode.type = t;
				} else {
					trumpNode.type = XSDL.UNTYPED_ANY;
				}
			}
		} else {
			if (XmlNodeKind.ELEMENT == nodeStack[depth].kind) {
				if (t != null) {
					nodeStack[depth].type = t;
				} else {
					nodeStack[depth].type = XSDL.UNTYPED_ANY;
				}
			}
		}
		
	}

    public XmlValidity getValidity() {

		final StreamNode node = currentNode();

		final XmlNodeKind nodeKind = node.kind;
        // Other node kinds return null here, whereas setValidity throws for them.
        if (nodeKind == XmlNodeKind.ATTRIBUTE || nodeKind == XmlNodeKind.ELEMENT ) {
            return node.validity;
        }

		return null;

	}

	public void setValidity(XmlValidity validState) {
		StreamNode nodeToSet = currentNode();
        if (nodeToSet.kind != XmlNodeKind.ELEMENT && nodeToSet.kind != XmlNodeKind.ATTRIBUTE) {
            throw new UndefinedPropertyException("validity", nodeToSet.kind);
        }
        nodeToSet.validity = validState;
	}

    ////////////////////////////
    // Source properties
    ////////////////////////////
    
    /**
     * Gets public id.
     * @return Public id.
     */
    public String getPublicId() {
        return null;
    }

    /**
     * Gets system id.
     * @return System id.
     */
    public String getSystemId() {
        return null;
    }

    /**
     * Gets line number.
     * @return Line number.
     */
     public int getLineNumber() {
        return -1;
    }
 
	public int getColumnNumber() {
		return -1;
	}

    /*===================================================================
									Xml
	 *===================================================================*/
	/** {@inheritDoc} */
	public boolean moveToFirstChild() {
			throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	public boolean moveToFollowingSibling() {
			return false;
	}

	/** {@inheritDoc} */
	public boolean moveToLastChild() {
		// This re-enters the slot one level down without any check. It is only meaningful when a
		// node has already been written at that depth, such as the element just left with
		// moveToParent.
		depth++;
		return true;
	}
	/** {@inheritDoc} */
	public boolean moveToPrecedingSibling() {
			return false;
	}

	/** {@inheritDoc} */
	public boolean moveToParent() {
		
		// Leaving an attribute or namespace node returns to its owning element without changing
		// depth. Depth 0 is the document node, so moving up from the root fails.
		if (trumpNode != null) {
			// Leave the attribute or namespace node and reset the attribute index.
			trumpNode = null;
			attributeIndex = -1;
			return true;
		} else if (depth > 0) { 
			// Not the root
			depth--;
			return true;
		} else {
			// Already at the root.
			return false;
		}
	}

	/** {@inheritDoc} */
	public boolean moveToFirstAttribute() {

		if (!hasAttributes()) return false;
		
		final StreamNode node = currentNode();

		if (node.attributeNames != null) {
			if (node.attributeNames.size() > 0) {
				// attributeIndex follows insertion order in attributeNames, so moveToNextAttribute
				// can step from here. The node itself is looked up in the map.
				attributeIndex = 0;
				final ExpandedName subName = (ExpandedName)(node.attributeNames.get(attributeIndex));
				trumpNode = (StreamNode) node.attributes.get(subName);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/** {@inheritDoc} */
	public boolean moveToNextAttribute () {
		// This requires an attribute to be selected, because trumpNode.parent is read. Example:
		// with 3 attributes lastAttribute is 2, so at index 2 the method returns false and the
		// cursor stays put.
		StreamNode parent = trumpNode.parent;
		final List attrNames = parent.attributeNames;
		final int lastAttribute = attrNames.size()-1;
		if ( attributeIndex + 1 > lastAttribute ) {
			return false;
		}
		attributeIndex++;

  		ExpandedName subName = (ExpandedName) (attrNames.get(attributeIndex));
		trumpNode = (StreamNode) parent.attributes.get(subName);
		return true;
	}

	/** {@inheritDoc} */
	public boolean moveToAttribute(ExpandedName attrName) {
		final StreamNode node = currentNode();

        if (node.attributes != null) {
			StreamNode attr = (StreamNode)node.attributes.get(attrName);
			if (attr != null) {
				// Sync the index so that a later moveToNextAttribute continues from this
				// attribute.
				attributeIndex = node.attributeNames.indexOf(attrName);
				trumpNode = attr;
				return true;	// Move node and return true.
			} else {
				return false;	// Attribute not found.
			}
    	} else {
        	return false;	// No attributes, therefore not found.
      	}
	}

	public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
		// This reads the stack node even while an attribute is selected. A missing attribute gives
		// AtomSequence.EMPTY. A string-only attribute is wrapped anew on each call and not cached.
		final StreamNode node = nodeStack[depth];

		if (node.attributes != null) {
			StreamNode attr = (StreamNode)node.attributes.get(name);
			if (attr != null) {
				if (attr.typedValue != null) {
					return attr.typedValue;
				} else {
					return new XmlUntypedAtomicValue(attr.stringValue);
				}
			} else {
				return AtomSequence.EMPTY;
			}
    	} else {
        	return AtomSequence.EMPTY;
      	}
	}

	/** {@inheritDoc} */
	public boolean moveToFirstNamespace() {
			
		// Node kinds without a namespace axis have no namespace nodes to visit.
		if (getNodeKind().hasNamespaceAxis() == false) {
			return false;
		}
		
		final StreamNode node = currentNode();

		if (node.namespacePrefixes != null) {
			if (node.namespacePrefixes.size() > 0) {
				// Namespace traversal shares attributeIndex with attribute traversal, so only one
				// of the two can be in progress at a time.
				attributeIndex = 0;
				final String prefix = (String)node.namespacePrefixes.get(attributeIndex);
				trumpNode = (StreamNode) node.namespaces.get(prefix);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/** {@inheritDoc} */
	public boolean moveToNextNamespace () {
		// This requires a namespace node to be selected, because trumpNode.parent is read.
		StreamNode parent = trumpNode.parent;
		final List nsPrefixes = parent.namespacePrefixes;
		final int lastPrefix = nsPrefixes.size()-1;
		if ( attributeIndex + 1 > lastPrefix ) {
			return false;
		}
		attributeIndex++;

  		final String prefix = (String) (nsPrefixes.get(attributeIndex));
		trumpNode = (StreamNode) parent.namespaces.get(prefix);
		return true;
	}

	/** {@inheritDoc} */
	public Object clone() {
		XmlCursor4Stream result = (XmlCursor4Stream)super.clone();
		// The array is copied so that pushes in one cursor do not replace slots in the other. The
		// StreamNode objects are still shared, so reset() or setters on one cursor change what the
		// other sees.
		result.nodeStack = new StreamNode[this.nodeStack.length];
		System.arraycopy(this.nodeStack, 0, result.nodeStack, 0, this.nodeStack.length);
		return result;
	}

	public void setIndex(int index) {
		throw new UnsupportedOperationException();
	}
	
	public int getIndex() {
	    throw new UnsupportedOperationException();
	}

	/*===================================================================
									XmlCursor
	 *===================================================================*/
	/** {@inheritDoc} */
    public void newDocument(String baseURI) {
    	// An attribute or namespace node must be left with moveToParent before a new document is
    	// started.
    	if (trumpNode != null) throw new RuntimeException("Trump Node is still active!");
    	
    	trumpNode = null;
    	attributeIndex = -1;

		// This reuses slot 0 and keeps the deeper slots for reuse, so no nodes are reallocated
		// between documents.
		depth = 0;
		if (depth >= stackSize) {
			pushNode(new StreamNode(baseURI));
		} else {
			nodeStack[depth].reset(XmlNodeKind.DOCUMENT, null, baseURI, null, null, POSITION_UNIQUE);
		}
    }

	/** {@inheritDoc} */
    public void createElement(ExpandedName name, String baseURI, XmlCursor value) {
		// Unlike text, comment and PI nodes, a new element stays current. Callers return to its
		// parent with moveToParent. Its position comes from the parent, which is given the
		// element's name.
		StreamNode node = nodeStack[depth];
		// Push next level onto stack
		depth++;
		if (depth >= stackSize) {
			// Add node to stack
			pushNode(new StreamNode(node, name, node.nextElementPosition(name)));
		} else {
			nodeStack[depth].reset(XmlNodeKind.ELEMENT, name, null, null, null, node.nextElementPosition(name));
		}
    }

	/** {@inheritDoc} */
    public void createText(String string, XmlCursor ignored) {
		// Text is a leaf, so it is written into the next slot and popped straight away. The slot
		// is reused by the next child.
		StreamNode node = nodeStack[depth];
		// Push next level onto stack
		depth++;
		if (depth >= stackSize) {
			// Add node to stack
			pushNode(new StreamNode(node, XmlNodeKind.TEXT, string, node.nextTextPosition()));
		} else {
			nodeStack[depth].reset(XmlNodeKind.TEXT, null, null, null, string, node.nextTextPosition());
		}
		// Pop text node off stack as it has been written.
		depth--;		
    }

	/** {@inheritDoc} */
    public void createText(XmlTypedValue value, XmlCursor ignored) {
		StreamNode node = nodeStack[depth];
		// Push next level onto stack
		depth++;
		if (depth >= stackSize) {
			// Add node to stack
			pushNode(new StreamNode(node, XmlNodeKind.TEXT, value, node.nextTextPosition()));
		} else {
			nodeStack[depth].reset(XmlNodeKind.TEXT, null, null, value, null, node.nextTextPosition());
		}
		// Pop text node off stack as it has been written.
		depth--;
    }

	/** {@inheritDoc} */
 
	public void setAttributeStringValue(ExpandedName name, String value) {
		// Attributes attach to the stack node, so with an attribute selected a new one goes on the
		// owning element. The list keeps insertion order for iteration and the map gives lookup by
		// name.
		final StreamNode node = nodeStack[depth];
		// If the list is empty
		if (node.attributes == null) {
			// Initialise values and attach to the parent.
			node.attributeNames = new ArrayList();
			node.attributes = new HashMap();
			
			final StreamNode attr = new StreamNode(node, name, value);
			node.attributeNames.add(name);
			node.attributes.put(name, attr);
		} else {
			// If the attribute was already coded then we need to rewrite.
			if(node.attributes.containsKey(name)) {
				// A repeated name overwrites the value in place, keeps its original position in
				// the order, and drops any typed value.
				StreamNode attr = (StreamNode) node.attributes.get(name);
				attr.typedValue = null;
				attr.stringValue = value;
			} else {
				// Add the attribute to the arrays
				final StreamNode attr = new StreamNode(node, name, value);
				node.attributeNames.add(name);
				node.attributes.put(name, attr);
			}
		}
	}

	/** {@inheritDoc} */
	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
		setAttributeTypedValue(name, value, null); // No schema info available, so null.
	}

	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) {
		final StreamNode node = nodeStack[depth];
		// If the list is empty
		if (node.attributes == null) {
			// Initialise values and attach to the parent.
			node.attributeNames = new ArrayList();
			node.attributes = new HashMap();
			
			final StreamNode attr = new StreamNode(node, name, value, attrDecl);
			node.attributeNames.add(name);
			node.attributes.put(name, attr);
		} else {
			// If the attribute was already coded then we need to rewrite.
			if(node.attributes.containsKey(name)) {
				// Overwriting also replaces the declaration. The type is recomputed, and a null
				// declaration falls back to XSDL.UNTYPED_ATOMIC.
				StreamNode attr = (StreamNode)node.attributes.get(name);
				attr.typedValue = value;
				attr.stringValue = null;
				attr.declaration = attrDecl;
				attr.type = (attrDecl != null) ? attrDecl.getType() : XSDL.UNTYPED_ATOMIC;
			} else {
				// Add the attribute to the arrays
				final StreamNode attr = new StreamNode(node, name, value, attrDecl);
				node.attributeNames.add(name);
				node.attributes.put(name, attr);
			}
		}
	}

	/** {@inheritDoc} */
  	public void setPrefixMapping(String prefix, String namespace) {
  		
		NoNamespace.saxNormalize(namespace);
		final StreamNode parent = nodeStack[depth];
	  	// If the list is empty
	  	if (parent.namespaces == null) {
	  		// Initialise values and attach to the parent.
	  		parent.namespacePrefixes = new ArrayList();
	  		parent.namespaces = new HashMap();
	  		
	  		// Namespace nodes have no position among siblings. A repeated prefix rebinds the
	  		// existing node in place.
	  		final StreamNode namespaceBl = new StreamNode(parent, XmlNodeKind.NAMESPACE, prefix, namespace, POSITION_UNKNOWN);
	  		parent.namespacePrefixes.add(prefix);
	  		parent.namespaces.put(prefix, namespaceBl);
	  	} else {
	  		// If the namespace was already coded then we need to rewrite.
	  		if(parent.namespaces.containsKey(prefix)) {
	  			final StreamNode namespaceBl = (StreamNode)parent.namespaces.get(prefix);
	  			namespaceBl.typedValue = null;
	  			namespaceBl.stringValue = namespace;
	  		} else {
		  		// Add the namespace to the arrays
		  		final StreamNode namespaceBl = new StreamNode(parent, XmlNodeKind.NAMESPACE, prefix, namespace, POSITION_UNKNOWN);
		  		parent.namespacePrefixes.add(prefix);
		  		parent.namespaces.put(prefix, namespaceBl);
	  		}
	  	}
    }

	/** {@inheritDoc} */
  	 public void createComment(String string, XmlCursor inputValue) {
		StreamNode node = nodeStack[depth];
		// Push next level onto stack
		depth++;
		if (depth >= stackSize) {
			// Add node to stack
			pushNode(new StreamNode(node, XmlNodeKind.COMMENT, string, node.nextCommentPosition()));
		} else {
			nodeStack[depth].reset(XmlNodeKind.COMMENT, null, null, null, string, node.nextCommentPosition());
		}
		// Pop comment node off stack as it has been written.
		depth--;		
     }

	/** {@inheritDoc} */
   	public void createProcessingInstruction(String name, String string, XmlCursor inputValue) {
		StreamNode node = nodeStack[depth];
		// Push next level onto stack
		depth++;
		if (depth >= stackSize) {
			// Add node to stack
			pushNode(new StreamNode(node, XmlNodeKind.PROCESSING_INSTRUCTION, name, string, node.nextProcessingInstructionPosition()));
		} else {
			// On reuse the PI target is rebuilt as a name in no namespace.
			nodeStack[depth].reset(XmlNodeKind.PROCESSING_INSTRUCTION, ExpandedName.makeName(NoNamespace.URI, name), null, null, string, node.nextProcessingInstructionPosition());
		}
		// Pop processing instruction node off stack as it has been written.
		depth--;		
     }
    
	/** Does nothing. */
    public void remove() {
	}

	/*===================================================================
									XmlTree Node
	 *===================================================================*/

	/**
	 * Serialize the current node.
     * @param handler The content handler.
     * @exception SAXException Content handler exception.
     */
    public void serialize(XmlContentHandler handler) throws SAXException {
		// Serializes the selected attribute or namespace node if there is one, otherwise the stack
		// node.
		final StreamNode node = currentNode();
		node.serialize(handler);
	}
}
