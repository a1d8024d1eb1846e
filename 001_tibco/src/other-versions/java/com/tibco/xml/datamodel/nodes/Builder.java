/*
 * Turns a stream of XML events into in-memory nodes, and collects what is built either as a
 * sequence or as a single tree node. currentNode is the open node that receives children,
 * attributes, namespaces and text. When it is null, each event's result is added to items as a
 * top-level entry instead. Start and end events move currentNode down into a new element and back
 * up through m_parent. Prefix mappings that arrive before their element are gathered on
 * pendingElement, which the next element event adopts. getSequence and getNode hand the collected
 * items over and empty the builder, so it can be used again.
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
 * Receives events and builds a sequence model of them.
 * 
 * The result can be taken as a tree node or as a sequence.
 */
public class Builder implements XmlSequenceHandler, XmlSequenceBuilder, XmlTreeNodeBuilder {

    /**
     * Top-level results in the order they arrive; getSequence and getNode clear or replace this
     * list.
     */
    private ItemSequence items = new ItemSequence();
    /**
     * Null before any node is open and after a top-level element, fragment or document has been
     * closed.
     */
    private XiDefaultNode currentNode;
    private Locator locator;
    /**
     * Created by prefixMapping before the element's name is known; it holds the bindings until
     * startElement or element uses it and clears it.
     */
    private Element pendingElement;
    
    public void setDocumentLocator(Locator theLocator) {
        locator = theLocator;
    }
    
    /**
     * Nodes built while no locator is set keep whatever line and column they already had.
     */
    private static void applyLocation(XiNode node, Locator location) {
        if (location != null) {
            node.setLineNumber(location.getLineNumber());
            node.setColumnNumber(location.getColumnNumber());
        }
    }
    
    public void startSequence() throws SAXException {
        // NOP
    }

    public void endSequence() throws SAXException {
        // NOP
    }

    /**
     * The fragment takes the locator's system ID when a locator is set; it is always added as a
     * top-level item and becomes the open node.
     */
    public void startFragment() throws SAXException {
        Fragment fragment;
        if (locator != null) {
            fragment = new Fragment(locator.getSystemId());
        } else {
            fragment = new Fragment();
        }
        items.add(fragment);
        currentNode = fragment;
    }

    public void endFragment() throws SAXException {
        // After this, later events produce top-level items until another container is opened.
        currentNode = null;
    }

    public void startDocument() throws SAXException {
        Document document;
        if (locator != null) {
            document = new Document(locator.getSystemId());
        } else {
            document = new Document();
        }
        items.add(document);
        currentNode = document;
    }

    public void endDocument() throws SAXException {
        currentNode = null;
    }

    public void prefixMapping(String prefix, String uri) throws SAXException {
        // Several mappings in a row gather on the same pending element; for example, p1 and p2
        // both end up bound on the next element that starts.
        if (pendingElement == null) {
            pendingElement = Element.createElement();
        }
        pendingElement.setNamespace(prefix, uri);
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        if (currentNode != null) {
            XiParentNode parent = (XiParentNode) currentNode;
            if (pendingElement == null) {
                // With no pending bindings, the parent creates the typed element and appends it as
                // its last child.
                currentNode = parent.appendTypedElement(name, element, type);
            } else {
                // The name is written straight into the field because the pending element was
                // created without one.
                pendingElement.name = name;
                pendingElement.setDeclaration(element);
                pendingElement.setType(type);
                parent.appendChild(pendingElement);
                currentNode = pendingElement;
                // Cleared so that the next element starts without these bindings.
                pendingElement = null;
            }
        } else {
            // With no open parent, the element becomes a top-level item, and the events that
            // follow fill it in.
            if (pendingElement == null) {
                Element newElement = Element.createElement(name, element, type);
                items.add(newElement);
                currentNode = newElement;
            } else {
                pendingElement.name = name;
                pendingElement.setDeclaration(element);
                pendingElement.setType(type);
                items.add(pendingElement);
                currentNode = pendingElement;
                pendingElement = null;
            }
        }
        // currentNode is now the new element, so the position is recorded on the element just
        // opened.
        applyLocation(currentNode, locator);
    }
    
    public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        // Climbs one level without checking the arguments against the open element; closing a
        // top-level element brings m_parent, and so currentNode, back to null.
        currentNode = currentNode.m_parent;
    }
    
    public void attribute(ExpandedName name, String value, SmAttribute decl) throws SAXException {
        XiNode attribute;
        if (currentNode != null) {
            // Inside an open node the attribute is set on that node by name; otherwise it becomes
            // a standalone Attribute added to items.
            attribute = currentNode.setAttributeStringValue(name, value);
        } else {
            attribute = new Attribute(name, value);
            items.add(attribute);
        }
        applyLocation(attribute, locator);
    }

    public void attribute(ExpandedName name, XmlTypedValue theValue, SmAttribute decl) throws SAXException {
        XiNode attribute;
        if (currentNode != null) {
            // The typed form passes the declaration along in both branches, so the attribute keeps
            // its schema information.
            attribute = currentNode.setAttributeTypedValue(name, theValue, decl);
        } else {
            attribute = new Attribute(name, theValue, decl);
            items.add(attribute);
        }
        applyLocation(attribute, locator);
    }

    public void namespace(String prefix, String uri) throws SAXException {
        XiNode namespace;
        if (currentNode != null) {
            namespace = currentNode.setNamespace(prefix, uri);
        } else {
            namespace = new Namespace(prefix, uri);
            items.add(namespace);
        }
        // Whichever node was made or set, in either branch, gets the current position.
        applyLocation(namespace, locator);
    }
    
    public void text(String data, boolean isCDATA) throws SAXException {
        XiNode text;
        if (currentNode != null) {
            // The open node must be a parent node; the text node for the position is taken as the
            // parent's last child after appending.
            XiParentNode parent = (XiParentNode) currentNode;
            // isCDATA is ignored by this builder
            parent.appendText(data);
            text = parent.getLastChild();
        } else {
            // Top-level text is wrapped as an untyped atomic value inside a standalone Text node.
            text = new Text(new XmlUntypedAtomicValue(data));
            items.add(text);
        }
        applyLocation(text, locator);
    }

    public void text(XmlTypedValue theValue, boolean isCRD) throws SAXException {
        XiNode text;
        if (currentNode != null) {
            XiParentNode parent = (XiParentNode) currentNode;
            // isCRD is ignored by this builder
            parent.appendText(theValue);
            text = parent.getLastChild();
        } else {
            text = new Text(theValue);
            items.add(text);
        }
        applyLocation(text, locator);
    }

    /**
     * Opens the element in the same way as startElement, then adds the value as text and closes it
     * again in one call. For example, element x with value 5 inside a document gives the document
     * a child x holding text 5, and currentNode is the document again afterwards.
     */
    public void element(ExpandedName name, SmElement element, SmType type, XmlTypedValue value, boolean isNillable) throws SAXException {
        if (currentNode != null) {
            XiParentNode parent = (XiParentNode) currentNode;
            if (pendingElement == null) {
                currentNode = parent.appendTypedElement(name, element, type);
            } else {
                pendingElement.name = name;
                pendingElement.setDeclaration(element);
                pendingElement.setType(type);
                parent.appendChild(pendingElement);
                currentNode = pendingElement;
                pendingElement = null;
            }
        } else {
            if (pendingElement == null) {
                Element newElement = Element.createElement(name, element, type);
                items.add(newElement);
                currentNode = newElement;
            } else {
                pendingElement.name = name;
                pendingElement.setDeclaration(element);
                pendingElement.setType(type);
                items.add(pendingElement);
                currentNode = pendingElement;
                pendingElement = null;
            }
        }
        // the value becomes the element's text content
        try {
            // The finally block moves back to the parent even when appendText throws, so later
            // events do not land inside the element.
            currentNode.appendText(value);
        } finally {
            // set currentNode back to the parent
            currentNode = currentNode.m_parent;
        }
    }
    
    public void processingInstruction(String target, String data) throws SAXException {
        ProcessingInstruction pi = new ProcessingInstruction(target, data);
        if (currentNode != null) {
            // Processing instructions are added as the last child of the open node, or as a
            // top-level item when no node is open.
            currentNode.appendChild(pi);
        } else {
            items.add(pi);
        }
    }

    public void comment(String data) throws SAXException {
        Comment comment = new Comment(data);
        if (currentNode != null) {
            ((XiParentNode) currentNode).appendChild(comment);
        } else {
            items.add(comment);
        }
    }

    /**
     * Ignorable whitespace and skipped entities are dropped and produce no nodes.
     */
    public void ignorableWhitespace(String chars, boolean isCRD) throws SAXException {
        // NOP
    }

    public void skippedEntity(String name) throws SAXException {
        // NOP
    }

    
    public void atom(XmlAtomicValue theValue) throws SAXException {
        // Inside an open node the atom becomes text. At top level the raw atomic value is stored
        // without a Text wrapper, which can make items a mix of atoms and nodes.
        if (currentNode != null) {
            ((XiParentNode) currentNode).appendText(theValue);
        } else {
            items.add(theValue);
        }
    }
    
    public XmlContentHandler getContentHandler() {
        return this;
    }
    
    public XmlSequenceHandler getSequenceHandler() {
        return this;
    }

    /**
     * For example, no items gives ItemSequence.EMPTY, one item gives that item itself, and three
     * items give the list itself.
     */
    public XmlSequence getSequence() {
        int size = items.size();
        if (0 == size) {
            // if the result is an empty sequence, return the EMPTY constant.
            return ItemSequence.EMPTY;
        }
        
        if (1 == size) {
            // if we have only one item in the sequence, return it.
            XmlItem i = items.getItem(0);
            // Clearing the list after taking the single item leaves the builder empty and ready
            // for reuse.
            items.clear();
            return i;
        }
            
        // The list is handed over as it is, and a new one takes its place, so later events cannot
        // change the returned sequence.
        ItemSequence r = items;
        items = new ItemSequence();
        return r;
    }
    
    public XmlTreeNode getTreeNode() {
        return getNode();
    }
    
    /**
     * Hands back one node from the collected items, or null when there are none.
     */
    public XiNode getNode() throws UnsupportedOperationException {
        int size = items.size();
        if (0 == size) {
            // if the result is an empty sequence, return null.
            return null;
        } else if (1 == size) {
            // if we have only one item in the sequence, return it.
            // if it is a node, return it directly, otherwise create
            //  a Text object around the other item.
            XmlItem i = items.getItem(0);
            items.clear();
            if (i instanceof XiNode) {
               return (XiNode) i;
            }
            // A single item that is not a node is taken to be an atomic value and wrapped in a
            // Text node.
            XmlAtomicValue av = (XmlAtomicValue)i;
            return new Text(av);
        } else if (items.isNodeSet()) {
            // if the sequence contains multiple nodes, return the first in the sequence.
            XmlItem i = items.getItem(0);
            // Only the first node is returned; clearing the list drops every other collected node.
            items.clear();
            return (XiNode) i;
        } else if (items.isAtomSet()) {
            // if we have a list of atoms, glue them into a single AtomSequence
            //  and return the result inside a Text object.
            AtomSequence value = new AtomSequence(size);
            // For example, atoms 1, 2 and 3 become one AtomSequence of three values held in a
            // single Text node.
            for (int i = 0 ; i < size ; i++) {
                XmlAtomicValue a = (XmlAtomicValue) items.getItem(i);
                value.append(a);
            }
            items.clear();
            return new Text(value);
        } else {
            // if we have a mixed list of atoms and nodes this is an error 
            //  as we have no tree node representation for it
            throw new UnsupportedOperationException("heterogenous sequence");
        }
    }

}
