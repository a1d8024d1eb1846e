/*
 * Turns a stream of sequence and content events into node trees. The parent field tracks the
 * innermost open node: start events create a node and descend into it, and end events climb back
 * through m_parent. Leaf events attach to parent or, when nothing is open, become top-level
 * entries in items. Namespace mappings that arrive before startElement are gathered on a pending
 * element, which the next start event consumes. getSequence and getNode hand over the collected
 * items and reset the list, so the builder can be reused.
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

public class Builder implements XmlSequenceHandler, XmlSequenceBuilder, XmlTreeNodeBuilder {

    /**
     * Holds the top-level results in arrival order; getSequence and getNode drain it.
     */
    private ItemSequence items = new ItemSequence();
    /**
     * Innermost open node; a null value here routes new content into items.
     */
    private XiDefaultNode parent;
    /**
     * When set, it supplies the system id and the line and column positions; all of these are
     * skipped while it is null.
     */
    private Locator locator;
    
    //Keep track of a pending element so that we can create elements semi-lazily
    private Element pendingElement;
    // Documents started inside an open container; their children join that container.
    private int nestedDocuments;
    
    /**
     * Set the Locator for this processor
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }
    
    /**
     * Stamps the locator's current line and column onto a newly built node, so its position points
     * at the event that produced it.
     */
    private static void applyLocation(XiNode node, Locator locator) {
        if (locator != null) {
            node.setLineNumber(locator.getLineNumber());
            node.setColumnNumber(locator.getColumnNumber());
        }
    }

    public void startSequence() throws SAXException {
        // only interested in tree not events
    }

    public void endSequence() throws SAXException {
        // only interested in tree not events
    }

    /**
     * A fragment is always added as a new top-level item, and it becomes parent even if another
     * node was already open.
     */
    public void startFragment() throws SAXException {

        Fragment ds;
        if (locator != null) {
            ds = new Fragment(locator.getSystemId());
        } else {
            ds = new Fragment();
        }
        
        items.add(ds);
        parent = ds;
    }

    public void endFragment() throws SAXException {
        // Clears parent entirely instead of climbing, so any content that follows becomes
        // top-level.
        parent = null;
    }

    /**
     * Inside an open node no document node is made; the counter records the nesting so that the
     * matching endDocument leaves parent alone. For example, startElement a, startDocument,
     * startElement b, endElement, endDocument puts b under a, with the counter going to 1 and back
     * to 0.
     */
    public void startDocument() throws SAXException {
        if (parent != null) {
            nestedDocuments++;
            return;
        }
        Document ds;
        if (locator != null) {
            ds = new Document(locator.getSystemId());
        } else {
            ds = new Document();
        }

        items.add(ds);
        parent = ds;
    }

    /**
     * Only the outermost document end clears parent.
     */
    public void endDocument() throws SAXException {
        if (nestedDocuments > 0) {
            nestedDocuments--;
            return;
        }
        parent = null;
    }

    /**
     * Prefix mappings come before their element's start event, so a nameless element is created
     * here to hold them; several mappings in a row accumulate on the same pending element.
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
        if (pendingElement == null) {
            pendingElement = Element.createElement();
        }
        pendingElement.setNamespace(prefix, uri);
    }

    /**
     * Reuses the pending element if prefix mappings created one, filling in its name, declaration
     * and type; otherwise it creates a fresh element. Either way the element is appended to the
     * open node or added to items, and it becomes parent. Clearing pendingElement afterward keeps
     * its mappings off the next element.
     */
    public void startElement(ExpandedName name, SmElement declaration, SmType type)
            throws SAXException {
        if (parent != null) {
            ContainerNode contParent = (ContainerNode)parent;
            if (pendingElement == null) {
                parent = contParent.appendTypedElement(name,declaration,type);
            } else {
                pendingElement.name = name;
                pendingElement.setDeclaration(declaration);
                pendingElement.setType(type);
                contParent.appendChild(pendingElement);
                parent = pendingElement;
                pendingElement = null;
            }
        } else {
            if (pendingElement == null) {
                Element newElement = Element.createElement(name,declaration,type);
                items.add(newElement);
                parent = newElement;
            } else {
                pendingElement.name = name;
                pendingElement.setDeclaration(declaration);
                pendingElement.setType(type);
                items.add(pendingElement);
                parent = pendingElement;
                pendingElement = null;
            }
        }
        applyLocation(parent, locator);
    }

    public void endElement(ExpandedName name, SmElement declaration, SmType type)
            throws SAXException {
        // Climbs to the enclosing node without checking the arguments against the element being
        // closed, so start and end events must be balanced.
        parent = parent.m_parent;
    }

    /**
     * @see XmlSequenceHandler#attribute(ExpandedName name, String value, SmAttribute attributeDeclaration)
     */
    public void attribute(ExpandedName name, String value, SmAttribute attributeDeclaration)
                    throws SAXException {
        XiNode node;
        if (parent != null) {
            // Inside an open node the attribute is set on that node by name; outside, a standalone
            // Attribute becomes a top-level item.
            node = parent.setAttributeStringValue(name, value);
        } else {
            node = new Attribute(name, value);
            items.add(node);
        }
        applyLocation(node, locator);
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attributeDeclaration)
            throws SAXException {
        XiNode node;
        if (parent != null) {  
            node = parent.setAttributeTypedValue(name, value, attributeDeclaration);
        } else {
            node = new Attribute(name, value, attributeDeclaration);
            items.add(node);
        }
        applyLocation(node, locator);
    }

    public void namespace(String prefix, String namespaceURI) throws SAXException {
        XiNode node;
        if (parent != null) {
            node = parent.setNamespace(prefix, namespaceURI);
        } else {
            node = new Namespace(prefix, namespaceURI);
            items.add(node);
        }
        applyLocation(node, locator);
    }

    public void text(String text, boolean isCDATA) throws SAXException {
        XiNode node;
        if (parent != null) {
            ContainerNode containerNode = (ContainerNode)parent;
            containerNode.appendText(text);
            // appendText does not return a node, so the last child is taken as the text node to
            // stamp with the location.
            node = containerNode.getLastChild();
        } else {
            node = new Text(new XmlUntypedAtomicValue(text));
            items.add(node);
        }
        applyLocation(node, locator);
    }

    public void text(XmlTypedValue value, boolean isCDATA) throws SAXException {
        XiNode node;
        if (parent != null) {
            ContainerNode containerNode = (ContainerNode)parent;
          containerNode.appendText(value);
          node = containerNode.getLastChild();
        } else {
            node = new Text(value);
            items.add(node);
        }
        applyLocation(node, locator);
    }

    /**
     * {@inheritDoc}
     */
    public void element(ExpandedName name, SmElement declaration, SmType type, XmlTypedValue typedValue, boolean atomic) throws SAXException {
        // Opens the element the same way startElement does, appends the typed value as its
        // content, then closes it at once.
        if (parent != null) {
            ContainerNode contParent = (ContainerNode)parent;
            //Create the Element object semi-lazily like startElement() does
            if (pendingElement == null) {
                parent = contParent.appendTypedElement(name,declaration,type);
            } else {
                pendingElement.name = name;
                pendingElement.setDeclaration(declaration);
                pendingElement.setType(type);
                contParent.appendChild(pendingElement);
                parent = pendingElement;
                pendingElement = null;
            }
        } else {
            //No parent
            if (pendingElement == null) {
                Element newElement = Element.createElement(name,declaration,type);
                items.add(newElement);
                parent = newElement;
            } else {
                //Create the Element object semi-lazily like startElement() does
                pendingElement.name = name;
                pendingElement.setDeclaration(declaration);
                pendingElement.setType(type);
                items.add(pendingElement);
                parent = pendingElement;
                pendingElement = null;
            }
        }
        // The finally block restores parent even when appending the value throws, so later events
        // still land in the enclosing node.
        try {
            parent.appendText(typedValue);
        } finally {
            parent = parent.m_parent;
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        // Processing instructions and comments get no locator position, unlike the other nodes
        // built here.
        XiNode node = new ProcessingInstruction(target,data);
        if (parent != null) {
            parent.appendChild(node);
        } else {
            items.add(node);
        }
    }

    public void comment(String value) throws SAXException {
        XiNode node = new Comment(value);
        if (parent != null) {
            ((ContainerNode)parent).appendChild(node);
        } else {
            items.add(node);
        }
    }

    public void ignorableWhitespace( String value, boolean isCDATA) throws SAXException {
        // only interested in tree not events
    }

    public void skippedEntity(String value) throws SAXException {
        // only interested in tree not events
    }

    /**
     * Top-level atoms go into items as atomic values, not as nodes; getNode later wraps them in
     * Text.
     */
    public void atom(XmlAtomicValue value) throws SAXException {
      if (parent != null) {
          ContainerNode contParent = (ContainerNode)parent;
          contParent.appendText(value);
      } else {
          items.add(value);
      }
    }

    /**
     * @return this builder, on which content events may be raised.
     */
    public XmlContentHandler getContentHandler() {
        return this;
    }
    
    /**
     * @return this builder, on which sequence events may be raised.
     */
    public XmlSequenceHandler getSequenceHandler() {
        return this;
    }

    /**
     * With no items this returns ItemSequence.EMPTY, and with one item it returns that item
     * itself. Otherwise it hands over the list and starts a new one, so later events build a
     * separate result.
     */
    public XmlSequence getSequence() {
        int count = items.size();

        if (count == 0) {
            return ItemSequence.EMPTY;
        }

        if (1 == count) {
            XmlItem result = items.getItem(0);
            items.clear();
            return result;
        }

        ItemSequence result = items;
        items = new ItemSequence();

        return result;
    }

    public XmlTreeNode getTreeNode() {
        return getNode();
    }

    /**
     * Converts the collected items into one node. No items give null, and a single atom is wrapped
     * in a Text. Several nodes yield only the first, and several atoms become one Text over an
     * AtomSequence, so three atoms make one Text of three atoms. A mix of nodes and atoms throws
     * UnsupportedOperationException; every other non-empty path clears items.
     */
    public XiNode getNode() throws UnsupportedOperationException {
      int count = items.size();
      if (count == 0) return null;
      if (1 == count) {
        XmlItem obj = items.getItem(0);
        items.clear();
        if(obj instanceof XiNode){
          return (XiNode) obj;
        }
        XmlAtomicValue atom = (XmlAtomicValue)obj;
        return new Text(atom);
      }
      if (items.isNodeSet()) {   
        XiNode result = (XiNode) items.getItem(0);
        items.clear();
        return result;
      } else if (items.isAtomSet()) {
        AtomSequence atoms = new AtomSequence(count);
        for (int i = 0; i < count; i++) {
          atoms.append((XmlAtomicValue) items.getItem(i));
        }
        items.clear();
        return new Text(atoms);        
      } else
        throw new UnsupportedOperationException("heterogenous sequence");
    }
}
