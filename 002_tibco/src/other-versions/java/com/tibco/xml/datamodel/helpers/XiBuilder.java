/*
 * Turns a stream of content-handler events into an XiNode tree by keeping a single cursor,
 * currentNode, that each start event descends into and each end event climbs back out of.
 * startDocument or startFragment must come first, because they create the root that every later
 * event appends to. Text, attributes, comments and processing instructions attach to whichever
 * node the cursor holds. Namespace declarations are queued and applied to the next element
 * started. When a namespace provider is set, endDocument runs a remark validator over the node
 * then held.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.helpers.Validator_XmlStream_Remark_ExternalCache;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Builds an XiNode DOM from a SAX stream of a document.
 */
public class XiBuilder implements XmlContentHandler, XmlRemarkSupplier, SmNamespaceConsumer {

    // --------------------------------------------------------------- 
    // SmNamespaceConsumer
    // ---------------------------------------------------------------
    public void setNamespaceProvider(SmNamespaceProvider provider) {
        // Read only in endDocument; while it is null, no validation is done.
        this.namespaceProvider = provider; 
    }

    // --------------------------------------------------------------- 
    // XmlRemarkSupplier
    // ---------------------------------------------------------------
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // Handed to the validator in endDocument, and only when it is not null.
        this.remarkHandler = handler; 
    }
    
    // --------------------------------------------------------------- 
    // ContentHandler
    // ---------------------------------------------------------------
        
    public void setDocumentLocator(Locator locator) { 
        // While set, its position at each event is copied onto the node built for that event.
        this.locator = locator; 
    }

    public void startDocument() throws SAXException {
        if (this.locator != null) {
            // The new document replaces whatever the cursor held, so a builder reused without
            // reset starts a fresh tree.
            currentNode = factory.createDocument(locator.getSystemId());
            currentNode.setLineNumber(locator.getLineNumber());
            currentNode.setColumnNumber(locator.getColumnNumber());                
        } else {
            currentNode = factory.createDocument();
        }
    }

    public void endDocument() throws SAXException {
        //perform remark validation if a namespace provider is set
        if(namespaceProvider != null) {
            // A new validator is built for each document end, configured with the provider and, if
            // present, the remark handler.
            Validator_XmlStream_Remark_ExternalCache validator = new Validator_XmlStream_Remark_ExternalCache();            
            validator.setNamespaceProvider(namespaceProvider); 
            if (remarkHandler != null) {
                validator.setXmlRemarkHandler(remarkHandler);
            }
            //visit the final node
            XmlCursorSupport.visit(new XmlCursor4XiNode(currentNode), validator);
        }
    }

    /**
     * Same as startDocument, but builds a fragment root instead of a document.
     */
    public void startFragment() throws SAXException {
        if (this.locator != null) {
            currentNode = factory.createFragment(locator.getSystemId());
            currentNode.setLineNumber(locator.getLineNumber());
            currentNode.setColumnNumber(locator.getColumnNumber());
        } else {
            currentNode = factory.createFragment();
        }
    }

    /**
     * Does nothing; after balanced element events the cursor is already back on the fragment root,
     * which getNode then returns.
     */
    public void endFragment() throws SAXException { 
    }

    public void prefixMapping(String prefix, String uri) throws SAXException {
        XiNode ns;
        // A null URI is recorded as the no-namespace URI rather than as null.
        if (uri != null) {
            ns = factory.createNamespace(prefix, uri);
        } else {
            ns = factory.createNamespace(prefix, NoNamespace.URI);
        }
        
        //hold them in a pending list until the next element starts
        if (pendingNamespaces == null) {
            // Created on the first declaration and reused afterwards.
            pendingNamespaces = new ArrayList();
        }
        pendingNamespaces.add(ns);
    }

    public void startElement(ExpandedName name, SmElement declaration, SmType type) throws SAXException {
        Element newElement;
        // Both branches append a child element called name to the cursor and cast the result to
        // Element.
        if (currentNode instanceof Element) {
            newElement = (Element) ((Element) currentNode).appendElement(name);
        } else {
            newElement = (Element) currentNode.appendElement(name);
        }
        // The declaration and the type are set only when supplied, so a null leaves the element's
        // defaults in place.
        if (declaration != null) {
            newElement.setDeclaration(declaration);
        }
        if (type != null) {
            newElement.setType(type);
        }
        if (this.locator != null) {
            newElement.setLineNumber(locator.getLineNumber());
            newElement.setColumnNumber(locator.getColumnNumber());
        }
        
        //if namespaces were declared just before this element, now apply them
        if(pendingNamespaces != null && !pendingNamespaces.isEmpty()) {
            // Every queued declaration is set on this element; for example, two prefixMapping
            // calls before one startElement give it both namespaces. The queue is then cleared so
            // they do not carry over to the next element.
            for (Iterator it=pendingNamespaces.iterator(); it.hasNext();) {
                XiNode declaredNamespace=(XiNode)it.next();
                newElement.setNamespace(declaredNamespace);    
            }
            pendingNamespaces.clear();
        }
        
        //update the current node
        currentNode = newElement;
    }

    /**
     * Moves the cursor to the parent; the name, declaration and type arguments are not checked
     * against the element being closed.
     */
    public void endElement(ExpandedName name, SmElement declaration, SmType type) throws SAXException {
        if (currentNode instanceof Element) {
            currentNode = ((Element) currentNode).getParentNode();
        } else {
            currentNode = currentNode.getParentNode();
        }
    }

    public void attribute(ExpandedName name, XmlTypedValue typedValue, 
            SmAttribute declaration) throws SAXException {
        // The attribute node that is returned gets the locator position when a locator is set.
        XiNode node = currentNode.setAttributeTypedValue(name, typedValue, declaration);
        if (this.locator != null) {
            node.setLineNumber(this.locator.getLineNumber());
            node.setColumnNumber(this.locator.getColumnNumber());
        }
    }

    public void attribute(ExpandedName name, String value, SmAttribute declaration) throws SAXException {
        // This overload sets only the string value and does not pass the declaration on, unlike
        // the typed overload above.
        XiNode node = currentNode.setAttributeStringValue(name, value);
        if (this.locator != null) {
            node.setLineNumber(this.locator.getLineNumber());
            node.setColumnNumber(this.locator.getColumnNumber());
        }
    }

    /**
     * Appended to the cursor; asCData is not used, so CDATA content becomes ordinary text.
     */
    public void text(String text, boolean asCData) throws SAXException {
        currentNode.appendText(text);
    }

    public void text(XmlTypedValue typedValue, boolean asCData) throws SAXException {
        if (currentNode instanceof Element) {
            ((Element) currentNode).appendText(typedValue);
        } else {
            currentNode.appendText(typedValue);
        }
    }

    /**
     * Ignorable whitespace, like skipped entities below, adds nothing to the tree.
     */
    public void ignorableWhitespace(String text, boolean inElementContent) throws SAXException { 
    }

    public void processingInstruction(String target, String data) throws SAXException {
        // Processing instructions and comments are built through the factory, given the locator
        // position, then appended as children of the cursor.
        XiNode pi = factory.createProcessingInstruction(target, data);
        if (this.locator != null) {
            pi.setLineNumber(this.locator.getLineNumber());
            pi.setColumnNumber(this.locator.getColumnNumber());
        }
        currentNode.appendChild(pi);
    }

    public void comment(String characters) throws SAXException {
        XiNode c = factory.createComment(characters);
        if (this.locator != null) {
            c.setLineNumber(this.locator.getLineNumber());
            c.setColumnNumber(this.locator.getColumnNumber());
        }
        currentNode.appendChild(c);   
    }

    public void skippedEntity(String name) throws SAXException { 
    }
    
    /**
     * Retrieves the node the builder is currently positioned on; after
     * {@link #endDocument()} or a completed fragment this is the root node
     * that was built.
     *
     * @return current node
     */
    public XiNode getNode() {
        // During a parse this is the innermost open element, not the root.
        return this.currentNode;
    }
    
    /**
     * Clears the current node, the locator and any pending namespaces.
     */
    public void reset() {
        // The factory, namespace provider and remark handler stay as configured; only the parse
        // state is cleared.
        currentNode = null;
        this.locator = null;
        if(pendingNamespaces != null) {
            pendingNamespaces.clear();
        }
    }
    
    /**
     * with the default factory
     */
    public XiBuilder() {
        // Uses the factory returned by XiFactoryFactory.newInstance().
        this(XiFactoryFactory.newInstance());
    }

    /**
     * @param factory Cannot be null.
     */
    public XiBuilder(XiFactory factory) {
        // The exception is printed before it is thrown, so its stack trace appears even if a
        // caller catches it.
        if (factory == null) {
            IllegalArgumentException iae = new IllegalArgumentException("factory is null");
            // if you get this stack trace you will immediately see who passed in the null
            iae.printStackTrace();
            throw iae;
        }
        this.factory = factory;
    }

    /*
     * Factory for creating xi nodes as you build.
     */
    private final XiFactory factory;
    
    /*
     * Remark handler, if set
     */
    private XmlRemarkHandler remarkHandler;
    
    // namespaces declared just before elements
    private ArrayList pendingNamespaces;

    /*
     * Namespace provider, if set
     */
    private SmNamespaceProvider namespaceProvider;
    
    /**
     * The cursor: null until startDocument or startFragment, then the node that new content is
     * attached to.
     */
    private XiNode currentNode;
    
    /**
     * Null when the source supplies no locator or after reset; no positions are recorded while it
     * is null.
     */
    private Locator locator;
}
