package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursorBase;
import com.tibco.xml.data.cursor.impl.XmlCursorPositionCalculator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Implementation of XmlCursor that works directly with an underlying XiNode as
 * the source of data.
 */
public class XmlCursor4XiNode extends XmlCursorBase {
	
    /**
     * A representation of the current position and state of the cursor, providing the ability to move it arround the doc and
     * expose different items at each point
     */
    private XiNode currentNode = null;
    
    /**
     * Owner factory for this cursor
     */
    private final XiFactory factory;
    
    /**
     * @param factory factory used to create nodes; a new one is created if null
     */
    public XmlCursor4XiNode(final XiFactory factory){
        // A null factory is allowed and replaced by a fresh instance, so the factory field is
        // never null.
        if(factory != null){
            this.factory = factory;
        }else{
            // we create our own new factory instance
            this.factory = XiFactoryFactory.newInstance();
        }
    }
    
    /**
     * Constructor with default factory.
     */
    public XmlCursor4XiNode() {
        // Both factory constructors leave currentNode null. Until newDocument or setNode supplies
        // a node, only isEmpty, isSingleton, size, getItem, serialize and equals handle the null;
        // the other methods dereference currentNode.
        this.factory = XiFactoryFactory.newInstance();
    }

    /**
     * Constuctor which takes the node to wrap
     * @param node the node to wrap.
     */
    public XmlCursor4XiNode(final XiNode node){
        this.currentNode = node;
        // The factory is taken from the wrapped node, so nodes created through this cursor come
        // from the same factory as the tree they are inserted into.
        if (node != null) {
            this.factory = node.getNodeFactory();
        } else {
            throw new IllegalArgumentException("node cannot be null");
        }
    }

    /**
    * Description copied from interface: XmlCursor
    * @see com.tibco.xml.data.cursor.XmlCursor#getName()
    */
    public ExpandedName getName() {
        // Every accessor below delegates to the current node as-is; the cursor keeps no state
        // other than the node and the factory.
        return currentNode.getName();
    }
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#getNodeKind()
     */
    public XmlNodeKind getNodeKind() {
        return currentNode.getNodeKind(); 
    }
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#getStringValue()
     */
    public String getStringValue() {
        return currentNode.getStringValue(); 
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#getStringValue(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public String getStringValue(XmlNodeTest nt) {
        return currentNode.getStringValue(nt);
    }

    /**
     *Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#setStringValue(String)
     */
    public void setStringValue(String value) {
        currentNode.setStringValue(value);
    }

     /**
      * Description copied from interface: XmlCursor
      * @see com.tibco.xml.data.cursor.XmlCursor#getTypedValue()
      */
     public XmlTypedValue getTypedValue() {
         return currentNode.getTypedValue(); 
     }

     /**
      * Description copied from interface: XmlCursor
      * @see com.tibco.xml.data.cursor.XmlCursor#setTypedValue(com.tibco.xml.data.primitive.XmlTypedValue)
      */
     public void setTypedValue(XmlTypedValue value) {
         currentNode.setTypedValue(value);
     }
     
     /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#isLexical()
     */
    public boolean isLexical() {
        return currentNode.isLexical();
    }

    
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#getBaseURI() 
     */
    public String getBaseURI() {
        return currentNode.getBaseURI();
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#getPreserveWhitespace()
     */
    public boolean getPreserveWhitespace() {
        return currentNode.getPreserveWhitespace();
    }
    
    /*
     *Description copied from interface: SmDBinding
     * @see com.tibco.xml.schema.SmDBinding#getDeclaration()
     */
    public SmDataComponent getDeclaration()  {
           return currentNode.getDeclaration();
     }

    /**
     * Description copied from interface: SmDBinding
     * @see com.tibco.xml.schema.SmDBinding#setDeclaration(com.tibco.xml.schema.SmDataComponent)
     */
    public void setDeclaration(SmDataComponent sdc) {
         currentNode.setDeclaration(sdc);
    }

    /**
     * Description copied from interface: SmType
     * @see com.tibco.xml.schema.SmType#getType()
     */
    public SmType getType()  {
         return currentNode.getType();
     }

    /**
     * Description copied from interface: SmType
     * @see com.tibco.xml.schema.SmType#setType(com.tibco.xml.schema.SmType)
     */
    public void setType(SmType type) {
         currentNode.setType(type);
    }

     /**
      * Description copied from interface: SmType
      * @see com.tibco.xml.schema.SmType#getValidity() 
      */
     public XmlValidity getValidity() {
         return currentNode.getValidity();
     }

     /**
      * Description copied from interface: SmType
      * @see com.tibco.xml.schema.SmType#setValidity(XmlValidity)
      */
     public void setValidity(XmlValidity v) {
         currentNode.setValidity(v);
     }
     
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#hasAttributes()
     */
    public boolean hasAttributes() {        
        return currentNode.hasAttributes();
    }
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstAttribute()
     */
    public boolean moveToFirstAttribute() {        
        // A failed move leaves the cursor where it was, so false also means the position is
        // unchanged. moveToNode applies the same rule to the other moves.
        XiNode firstAttr = currentNode.getFirstAttribute();
        if (firstAttr != null) {
            currentNode = firstAttr;
            return true;
        }
        return false;
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToNextAttribute()
     */
    public boolean moveToNextAttribute() {
        // Moving to the next attribute uses the sibling chain, which relies on the attribute nodes
        // being linked as siblings of one another.
        return moveToNode( currentNode.getNextSibling() );
    }
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName)
     */
    public String getAttributeStringValue(ExpandedName attr) {        
        return currentNode.getAttributeStringValue(attr);
    }
    
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName, java.lang.String)
     */
    public void setAttributeStringValue(ExpandedName attr, String value) {
        currentNode.setAttributeStringValue(attr, value);
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#getAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName)
     */
    public XmlTypedValue getAttributeTypedValue(ExpandedName attr) {        
        return currentNode.getAttributeTypedValue(attr);
    }
    
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public void setAttributeTypedValue(ExpandedName attr, XmlTypedValue value) {
        // The two-argument form passes a null attribute declaration.
        currentNode.setAttributeTypedValue(attr, value, null);
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
     */
    public void setAttributeTypedValue(ExpandedName attr,
                                       XmlTypedValue value,
                                       SmAttribute attrDecl) {
        currentNode.setAttributeTypedValue(attr, value, attrDecl);
    }
    
    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#getAttributeNames()
     */
    public Enumeration getAttributeNames() {        
        return currentNode.getAttributeNames();
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstNamespace()
     */
    public boolean moveToFirstNamespace() {
        return moveToNode( currentNode.getFirstNamespace() );
    }


    /**
     *Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToNextNamespace()
     */
    public boolean moveToNextNamespace() {
         // Namespaces are walked like attributes: first through getFirstNamespace, then along the
         // sibling chain.
         return moveToNode( currentNode.getNextSibling() );  
    }

    
    /*
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#hasChildren()
     */
    public boolean hasChildren() {        
        return currentNode.hasChildNodes();
    }

    /*
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstChild()  
     */
    public boolean moveToFirstChild() {
        XiNode firstChild = currentNode.getFirstChild();
        if (firstChild != null) {
            currentNode = firstChild;
            return true;
        }
        return false;
    }

    /*
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToLastChild()
     */
    public boolean moveToLastChild() {
        return moveToNode( currentNode.getLastChild() );
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFollowingSibling()
     */
    public boolean moveToFollowingSibling() {
        XiNode nextSibling = currentNode.getNextSibling();
        if (nextSibling != null) {
            currentNode = nextSibling;
            return true;
        }
        return false;
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToPrecedingSibling()
     */
    public boolean moveToPrecedingSibling() {
        return moveToNode( currentNode.getPreviousSibling() );
    }

    /**
     * Description copied from interface: XmlCursor
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToParent()
     */
    public boolean moveToParent() {
        XiNode parent = currentNode.getParentNode();
        if (parent != null) {
            currentNode = parent;
            return true;
        }
        return false;
    }       
    
    /**
     * Description copied from interface: NamespaceContext
     * @see com.tibco.xml.data.primitive.NamespaceContext#getPrefixes()
     */
    public Iterator getPrefixes() {
        return currentNode.getPrefixes();
    }

    /**
     * Description copied from interface: NamespaceContext
     * @see com.tibco.xml.data.primitive.NamespaceContext#getLocalPrefixes()
     */
    public Iterator getLocalPrefixes() {
        return currentNode.getLocalPrefixes();
    }

    /**
     * Description copied from interface: NamespaceContext
     * @see com.tibco.xml.data.primitive.NamespaceContext#snapshot()
     */
    public NamespaceContext snapshot() {
        return currentNode.snapshot();
    }

    /**
     * Hash code of the current node.
     */
    public int hashCode() {
        // Both the hash and equality follow the current node, so a cursor's hash changes as it
        // moves. Cursors that are equal share one node and so have equal hashes.
        return currentNode.hashCode();
    }
    
  /**
   * Two cursors are equal when they point at the same node instance.
   */
  public boolean equals(Object other) {
      if (other == null) {
          return false;
      }
      else if (other instanceof XmlCursor4XiNode) {
          XmlCursor4XiNode otherNode = (XmlCursor4XiNode) other;
          // This compares node identity, not node equality: two cursors on distinct nodes with the
          // same content are not equal.
          if (currentNode==otherNode.currentNode) {
        	  return true;
          }
          return false;
      }
      return false;
  }

  public int getIndex() {
      return currentNode.getIndex();
  }

  public void setIndex(int index) {
      currentNode.setIndex(index);
  }

  public Object clone() {       
      XmlCursor4XiNode c = (XmlCursor4XiNode)super.clone();
      return c;
  }

    public void newDocument(String baseURI) {
        // The cursor jumps to a new document node. The tree it was on before is left unchanged.
        currentNode = factory.createDocument(baseURI);
    }    

	public void createElement(ExpandedName elementName, String content, XmlCursor insertBefore) {
		if (insertBefore == null) {
			// After an element is created the cursor moves onto it, so later create calls add
			// content inside the new element. Text, comments and processing instructions leave the
			// cursor on the parent.
			currentNode = currentNode.appendElement(elementName);
		}else {
			XiNode elementNode = factory.createElement(elementName);
			// The reference cursor is cast to XmlCursor4XiNode, so any other XmlCursor
			// implementation fails with ClassCastException. Its current node is used as the
			// insertion point.
			currentNode.insertBefore(elementNode, findSoxTypeCursor(insertBefore));
			currentNode = elementNode;
		}
	}

	public void createText(String value, XmlCursor insertBefore) {
		if (insertBefore == null) {
			// Appended text does not move the cursor.
			currentNode.appendText(value );
		}else {
			XiNode textNode = factory.createTextNode(value);
			currentNode.insertBefore(textNode, findSoxTypeCursor(insertBefore));
		}
	}

	public void createText(XmlTypedValue soxValue, XmlCursor insertBefore) {
		if (insertBefore == null) {
			currentNode.appendText(soxValue );
		}else {
			XiNode textNode = factory.createTextNode(soxValue);
			currentNode.insertBefore(textNode, findSoxTypeCursor(insertBefore));
		}
	}

	public void setPrefixMapping(String uri, String prefix) {
	    // The mapping is declared on the current node, so it is in scope for that node and what is
	    // created under it.
	    currentNode.setNamespace( uri, prefix );
	}

	public void createComment(String comment, XmlCursor insertBefore) {
		if (insertBefore == null) {
			XiNode txtNode = factory.createComment(comment);
            currentNode.appendChild(txtNode);
		}else {
			XiNode txtNode = factory.createComment(comment);
			currentNode.insertBefore(txtNode, findSoxTypeCursor(insertBefore));
		}
	}

	public void createProcessingInstruction(String target, String data, XmlCursor insertBefore) {
		if (insertBefore == null) {
			XiNode pNode = factory.createProcessingInstruction(target, data);
            currentNode.appendChild(pNode);
		}else {
			XiNode pNode = factory.createProcessingInstruction(target, data);
			currentNode.insertBefore(pNode, findSoxTypeCursor(insertBefore));
		}
	}


	/********* delete methods *************/
	public void remove() {
	    // A node with no parent is left in place without any error. The cursor keeps pointing at
	    // the detached node either way.
	    XiNode parent = currentNode.getParentNode();
	    if (parent != null) {
	        parent.removeChild(currentNode, false);
	    }
	}

	private XiNode findSoxTypeCursor(XmlCursor cursor) {
		if (cursor != null) {
			return ((XmlCursor4XiNode)cursor).currentNode;
		}
		return null;
	}

	private boolean moveToNode( XiNode node ) {
	    if (node != null) {
	        currentNode = node;
	        return true;
	    }
	    return false;
	}

    /***** Namespace mapping ****/
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return currentNode.getNamespaceURIForPrefix(prefix);
    }
    
    /**
     * Resolve the given qualified name with respect to the given namespace
     * context
     * @param qname the qualified name to be resolved
     * @return the uri corresponding to the name, or null if none
     */
    public String getURI( String qname ) {
        return currentNode.getURI( qname );
    }

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return currentNode.getPrefixForNamespaceURI(namespaceURI);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getPosition()
     */
    public int getPosition() {
        // The position is computed from this cursor by XmlCursorPositionCalculator rather than
        // read from the node.
        return XmlCursorPositionCalculator.getPosition(this);
    }
    
    /**
     * @return the node the cursor currently points at
     */
    public XiNode getNode() {
        return currentNode;
    }

    public void setNode(XiNode node) {
        // Passing null is accepted and makes the cursor empty.
        currentNode = node;
    }
 
    /**
     * Returns true since this cursor always represents a node-set.
     * 
     * @return = true 
     */
    public boolean isNodeSet() {
    	return true;
    }

    /**
     * @see #isNodeSet().  We are not an atom set so we return false
     */
    public boolean isAtomSet() {
    	return false;
    }

    /**
     * The cursor counts as a node set of zero or one items, depending only on whether a current
     * node exists.
     */
    public boolean isEmpty() {
        if (currentNode == null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSingleton() {
        if (currentNode != null) {
            return true;
        } else {
            return false;
        }
    }

    public int size() {
        return (currentNode != null) ? 1 : 0;
    }

    public XmlItem getItem(int index) {
        // Only index 0 is valid. On an empty cursor, index 0 returns null instead of throwing.
        if (index == 0) {
            return currentNode;
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
    
    public void serialize(XmlContentHandler sink) throws SAXException {
        // An empty cursor writes nothing to the sink.
        if (currentNode != null) {
            XmlTreeNodeSupport.deepCopy(currentNode, true, null, true, sink);
        }
    }

    public void serialize(XmlContentHandler sink, XmlNodeTest selector) throws SAXException {
        if (currentNode != null) {
            // Same as serialize(sink), with the selector passed through to deepCopy.
            XmlTreeNodeSupport.deepCopy(currentNode, true, selector, true, sink);
        }
    }
    
    /*****************************
     * XmlItem helpers
     *****************************/
    
    /**
     * Description copied from interface: XmlItem
     * @see com.tibco.xml.data.primitive.XmlItem#getSystemId()
     */
    public String getSystemId() {
         return currentNode.getSystemId();
     }
    
    /**
     * Description copied from interface: XmlItem
     * @see com.tibco.xml.data.primitive.XmlItem#getPublicId()
     */
    public String getPublicId() {
         return currentNode.getPublicId();
     }
    
    /**
     * Description copied from interface: XmlItem
     * @see com.tibco.xml.data.primitive.XmlItem#getLineNumber()
     */
    public int getLineNumber() {
         return currentNode.getLineNumber();
     }
    /**
     * Description copied from interface: XmlItem
     * @see com.tibco.xml.data.primitive.XmlItem#setLineNumber(int)
     */
    public void setLineNumber(int lineNumber) {
         currentNode.setLineNumber(lineNumber);
     }
    /**
     * Description copied from interface: XmlItem
     * @see com.tibco.xml.data.primitive.XmlItem#getColumnNumber()
     */
    public int getColumnNumber() {
         return currentNode.getColumnNumber();
    }
    /**
     * Description copied from interface: XmlItem
     * @see com.tibco.xml.data.primitive.XmlItem#setColumnNumber(int)
     */
    public void setColumnNumber(int columnNumber) {
         currentNode.setColumnNumber(columnNumber);
    }
    /**
     * Description copied from interface: XmlItem
     * @see com.tibco.xml.data.primitive.XmlItem#getPrefix()
     */
    public String getPrefix() {
        return currentNode.getPrefix();
    }

}
