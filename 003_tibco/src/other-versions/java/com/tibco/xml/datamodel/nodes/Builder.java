/*
 * Builds XiNode trees and item sequences from streamed content and sequence events. currentNode
 * marks where the next node goes: start events for documents, fragments and elements make the new
 * node current, endElement moves back to its parent, and endDocument or endFragment return to top
 * level. While currentNode is null, each event's node or atom is added to the items list instead.
 * prefixMapping calls that come before an element start collect their namespaces on a
 * pendingElement, which the next startElement or element call names and uses. When events are
 * done, getSequence or getNode hands out the collected items and empties the builder for reuse.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * @see BuilderFactory
 */
public class Builder implements XmlSequenceHandler, XmlSequenceBuilder, XmlTreeNodeBuilder {
    
	/**
	 * Top-level results in arrival order; only events received while currentNode is null land
	 * here.
	 */
	private ItemSequence items = new ItemSequence();
    /**
     * Insertion point for new content; null means top level.
     */
    private XiDefaultNode currentNode;
	private Locator locator;
	/**
	 * Created by prefixMapping when none is pending; later mappings add to the same element until
	 * the next startElement or element call consumes it.
	 */
	private Element pendingElement;
	
	/**
	 * Sets the locator used to record line and column numbers on the built nodes.
	 */
	public void setDocumentLocator(Locator location) {
		this.locator = location;
	}

	/**
	 * Does nothing without a locator, so nodes built without one keep their default line and
	 * column.
	 */
	private static void applyLocation(XiNode node, Locator location) {
		if (location != null) {
			node.setLineNumber(location.getLineNumber());
			node.setColumnNumber(location.getColumnNumber());
		}
	}
	
	//
	// XmlSequenceHandler methods
	//
	
    public void startSequence() throws SAXException {
    }
    
    public void endSequence() throws SAXException {
    }
    
    /**
     * With a locator set, the fragment records its system id, which the Attribute and Comment
     * nodes below it report through their parent.
     */
    public void startFragment() throws SAXException {
		Fragment node;
		if (locator != null) {
			node = new Fragment(locator.getSystemId());
		} else {
	    	node = new Fragment();
		}
		items.add(node);
		currentNode = node;			
	}
    
    /**
     * Jumps straight back to top level rather than to a parent, so it is expected only after all
     * elements inside have been closed.
     */
    public void endFragment() throws SAXException {
    	currentNode = null;
	}
    
	/**
	 * The namespaces belong to an element that has not started yet, so they are parked on a
	 * placeholder from Element.createElement(); the next element start fills in its name,
	 * declaration and type.
	 */
	public void prefixMapping(String prefix, String URI) throws SAXException {
	    if (pendingElement == null) {
	    	pendingElement = Element.createElement();
	    }
	    pendingElement.setNamespace(prefix, URI);
	}

	public void startDocument() throws SAXException {
		Document node;
		if (locator != null) {
			node = new Document(locator.getSystemId());
		} else {
	    	node = new Document();
		}
		items.add(node);
		currentNode = node;
	}
	
	public void endDocument() throws SAXException {
		currentNode = null;
	}
	
	/**
	 * Inside a container the element is added as the last child; at top level it becomes a new
	 * item. Either way it becomes currentNode so that later attributes, text and children attach
	 * to it, and the placeholder is cleared so its namespaces are used once only.
	 */
	public void startElement(ExpandedName name, SmElement elementDecl, SmType type) throws SAXException {
		XiDefaultNode node;
        if (currentNode != null) {
            AbstractParentNode elementImpl = (AbstractParentNode) currentNode;
            if (pendingElement == null) {
            	node = elementImpl.appendSchemaElement(name, elementDecl, type);
            } else {
            	pendingElement.expandedName = name;
            	pendingElement.setDeclaration(elementDecl);
            	pendingElement.setType(type);
	    		elementImpl.appendChild(pendingElement);
			    node = pendingElement;
	    		pendingElement = null;
            }
            currentNode = node;
        } else {
            if (pendingElement == null) {
            	node = Element.createElement(name, elementDecl, type);
        		items.add(node);
            } else {
            	pendingElement.expandedName = name;
            	pendingElement.setDeclaration(elementDecl);
            	pendingElement.setType(type);
        		items.add(pendingElement);
        	    node = pendingElement;
        	    pendingElement = null;
            }
			currentNode = node;
		}
    	// The location is taken at the start event, so it marks where the element opens.
    	applyLocation(node, locator);
	}
	
	/**
	 * The arguments are not checked; the method relies on start and end events being balanced and
	 * just moves to the parent of the current node.
	 */
	public void endElement(ExpandedName name, SmElement elementDecl, SmType type) throws SAXException {
	    currentNode = currentNode.m_parent;
	}
	
	public void attribute(ExpandedName name, String stringValue, SmAttribute attrDecl) throws SAXException {
		XiNode node;
        if (currentNode != null) {
            node = currentNode.setAttributeStringValue(name, stringValue);
        } else {
        	node = new Attribute(name, stringValue);
       		items.add(node);
	    }
	    applyLocation(node, locator);
	}
	
	public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) throws SAXException {		
		XiNode node;
        if (currentNode != null) {
            node = currentNode.setAttributeTypedValue(name, value, attrDecl);
        } else {
        	node = new Attribute(name, value, attrDecl);
   		    items.add(node);
            }
	    applyLocation(node, locator);
	}
	
	public void namespace(String prefix, String URI) throws SAXException {
		XiNode node;
    	if (currentNode != null) {
        	node = currentNode.setNamespace(prefix, URI);
        } else {
        	node = new Namespace(prefix, URI);
        	items.add(node);
        }
	    applyLocation(node, locator);
	}
	
	public void text(String rawText, boolean isSignificantWhiteSpace) throws SAXException {
		XiNode node;
    	if (currentNode != null) {
    		AbstractParentNode containerImpl = (AbstractParentNode) currentNode;
    		containerImpl.appendText(rawText);
    		// The location goes on the container's last child after the append, that is the node
    		// now holding this text.
    		node = containerImpl.getLastChild();
        } else {
        	node = new Text(new XmlUntypedAtomicValue(rawText));
        	items.add(node);
        }
	    applyLocation(node, locator);
    }

	public void text(XmlTypedValue value, boolean isSignificantWhiteSpace) throws SAXException {
		XiNode node;
    	if (currentNode != null) {
    		AbstractParentNode containerImpl = (AbstractParentNode) currentNode;
    		containerImpl.appendText(value);
    		node = containerImpl.getLastChild();
        } else {
        	node = new Text(value);
        	items.add(node);
        }
	    applyLocation(node, locator);
    }
    
	/**
	 * Acts like startElement followed by a text event and endElement, but the move back to the
	 * parent sits in a finally block, so the builder returns to the parent even if appending the
	 * value throws; unlike startElement it records no location.
	 */
	public void element(ExpandedName name, SmElement elementDecl, SmType type, XmlTypedValue value, boolean isNil) throws SAXException {	    
        XiDefaultNode node ;
        if (currentNode != null) {
            AbstractParentNode elementImpl = (AbstractParentNode) currentNode;
            if (pendingElement == null) {
            	node = elementImpl.appendSchemaElement(name, elementDecl, type);
            } else {
            	pendingElement.expandedName = name;
            	pendingElement.setDeclaration(elementDecl);
            	pendingElement.setType(type);
	    		elementImpl.appendChild(pendingElement);
			    node = pendingElement;
	    		pendingElement = null;
            }
            currentNode = node;
        } else {
            if (pendingElement == null) {
            	node = Element.createElement(name, elementDecl, type);
        		items.add(node);
            } else {
            	pendingElement.expandedName = name;
            	pendingElement.setDeclaration(elementDecl);
            	pendingElement.setType(type);
        		items.add(pendingElement);
        	    node = pendingElement;
        	    pendingElement = null;
            }
			currentNode = node;
		}
        try {
            	currentNode.appendText(value);
        }
        finally {
        	currentNode = currentNode.m_parent;
        }
	}

    public void processingInstruction(String target, String data) throws SAXException {
    	ProcessingInstruction pi = new ProcessingInstruction(target, data);
    	if (currentNode != null) {
            currentNode.appendChild(pi);
        } else {
            items.add(pi);
        }
	}

    public void comment (String data) throws SAXException {
    	Comment comment = new Comment(data);
    	if (currentNode != null) {
            ((AbstractParentNode)currentNode).appendChild(comment);
        } else {
            items.add(comment);
        }
    }

	public void ignorableWhitespace(String whitespace, boolean isSignificantWhiteSpace) throws SAXException{
	    //ignorable whitespace is dropped
    }

	public void skippedEntity(String name) throws SAXException 	{
	    //nothing to do
	}

    /**
     * Atoms inside a container become its text content, while top-level atoms stay raw items that
     * getNode later wraps in Text nodes.
     */
    public void atom(XmlAtomicValue atom) throws SAXException {
      if (currentNode != null) {
        ((AbstractParentNode)currentNode).appendText(atom);
      } else {
        items.add(atom);
      }
    }

	/**
	 * The builder is its own content and sequence handler, so events through either view reach the
	 * same state.
	 */
	public XmlContentHandler getContentHandler() {
		return this;
	}

	public XmlSequenceHandler getSequenceHandler() {
		return this;
	}
	
	/**
	 * Zero items give ItemSequence.EMPTY and a single item is returned by itself; with more, the
	 * whole list is handed over and replaced by a fresh one, so later events cannot change the
	 * returned sequence. In each non-empty case the builder starts empty again.
	 */
	public XmlSequence getSequence() {
	    int itemCount = items.size();
		if (itemCount==0) {
			return ItemSequence.EMPTY;
		}

		if (1==itemCount) {
			XmlItem item = items.getItem(0);
			// Detach.
			items.clear();
			return item;
		}
		
		// several items: hand over the whole sequence
		XmlSequence seq = items;
		items = new ItemSequence();
		return seq;
	}
	
	//
	// XmlTreeNodeBuilder methods
	//
	
	public XmlTreeNode getTreeNode() {
		return getNode();
	}

	/**
	 * A single item comes back as a node, or wrapped in a Text if it is an atom. When
	 * items.isNodeSet() holds, only the first item is returned and clear() drops the others. When
	 * items.isAtomSet() holds, the atoms are gathered in order into one AtomSequence inside a new
	 * Text, so atoms a and b give a Text holding a, b. Any other content throws
	 * UnsupportedOperationException.
	 */
	public XiNode getNode() throws UnsupportedOperationException {
		int len = items.size();
		
		if (0==len) {
			return null;
		}
		
		if (1==len) {
			XmlItem single = items.getItem(0);
			// Detach.
			items.clear();
			if (single instanceof XiNode) {
				return (XiNode) single;
			}
			// The builder only ever adds nodes and atoms to items, so a single item that is not a
			// node is an atom.
			XmlAtomicValue atom = (XmlAtomicValue) single;
			return new Text(atom);
		}

		if (items.isNodeSet()) {
			XmlItem single = items.getItem(0);
			// Detach.
			items.clear();
			return (XiNode) single;
		}
		
		if (items.isAtomSet()) {
			AtomSequence seq = new AtomSequence(len);
			for (int i=0; i < len; i++) {
				seq.append((XmlAtomicValue) items.getItem(i));
			}

			// Detach.
			items.clear(); 
			return new Text(seq);
		}
			
		throw new UnsupportedOperationException("heterogenous sequence");
	}
}
