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
 * Implementation of <code>XmlContentHandler</code> that builds an
 * <code>XiNode</code> tree structure, available through {@link #getNode()}.
 * <p>
 * Optionally, when a namespace provider has been set, the built tree is
 * validated at the end of the document.
 */
public class XiBuilder implements XmlContentHandler,
                                      XmlRemarkSupplier,
                                      SmNamespaceConsumer {
  
    /**
     * Factory used for constructing the nodes.
     */
    private final XiFactory factory;
   

    /**
     * Namespace provider (validator) submitted by user.
     */
    private SmNamespaceProvider namespaceProvider;


    /**
     * Remark handler submitted by user.
     */
    private XmlRemarkHandler remarkHandler;


    /**
     * Location within the XML where we are currently.
     */
    private XiNode currentNode;
  
    /**
     * Document locator being set for tracking line numbers and column numbers for
     * this document.
     */
    private Locator documentLocator;


    /**
     * Set when prefix mapping turn up which do not yet have a corresponding
     * element to attach to. This happens sometimes when the prefix mappings are for an element.
     */
    private ArrayList pendingNamespaces;
    
    /**
     * Flag on if we should produce ignorable white space.  Default is off.
     */
    private boolean produceIgnorableWhitespace = false;

    /**
     * Creates a new instance using the default factory for the platform.
     */
    public XiBuilder() {
        this(XiFactoryFactory.newInstance());
    }

    /**
     * Creates a new instance using the specified factory.
     * @param factory the factory to use for constructing DOM nodes.
     */
    public XiBuilder(XiFactory factory) {
        super();
        // A null factory is rejected at construction so that no later callback can fail on it.
        if (factory == null) {
            RuntimeException rte = new IllegalArgumentException("factory is null");
            rte.printStackTrace();
            throw rte;
        }
        this.factory = factory;
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmNamespaceConsumer#setNamespaceProvider(com.tibco.xml.schema.SmNamespaceProvider)
     */
    public void setNamespaceProvider(SmNamespaceProvider provider) {
        this.namespaceProvider = provider;
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        this.remarkHandler = handler;
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        this.documentLocator = locator;
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // Starts a new tree and discards any root still held in currentNode. With a locator, the
        // root records the system id and the position at which the document starts.
        if (documentLocator != null) {
            this.currentNode = factory.createDocument(documentLocator.getSystemId());
            this.currentNode.setLineNumber(documentLocator.getLineNumber());
            this.currentNode.setColumnNumber(documentLocator.getColumnNumber());
        } else {
            this.currentNode = factory.createDocument();
        }
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        // If a namespace provider has been set, we apply a validation visitor to the data
        if (namespaceProvider != null) {
            Validator_XmlStream_Remark_ExternalCache visitor = new Validator_XmlStream_Remark_ExternalCache();
            visitor.setNamespaceProvider(namespaceProvider);
            if (remarkHandler != null) {
                // If a remark handler was also provided, then send it any remarks from validation.
                visitor.setXmlRemarkHandler(remarkHandler);
            }
            // The walk starts from currentNode, which is the root only once every element has been
            // closed. Validation runs only here, so trees built with startFragment are never
            // validated.
            XmlCursorSupport.visit(new XmlCursor4XiNode(currentNode), visitor);
        }
    }


    /**
     * Same as startDocument, but the root is a fragment node; endFragment does nothing, so no
     * validation follows.
     */
    public void startFragment() throws SAXException {
        if (documentLocator != null) {
            this.currentNode = factory.createFragment(documentLocator.getSystemId());
            this.currentNode.setLineNumber(documentLocator.getLineNumber());
            this.currentNode.setColumnNumber(documentLocator.getColumnNumber());
        } else {
            this.currentNode = factory.createFragment();
        }
    }
    
    public void endFragment() throws SAXException {
    }
    


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#prefixMapping(java.lang.String, java.lang.String)
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
        XiNode ns;
        // A null URI still produces a declaration node, bound to NoNamespace.URI, so the prefix is
        // never silently dropped.
        if (uri != null) {
            ns = factory.createNamespace(prefix, uri);
        } else {
            // Always create a declaration even if the URI is null.
            ns = factory.createNamespace(prefix, com.tibco.xml.schema.helpers.NoNamespace.URI);
        }
        // Prefix mappings arrive before the start of the element that declares them, so each
        // declaration is held here until the next startElement attaches it to the new child.
        if (pendingNamespaces == null) {
            pendingNamespaces = new ArrayList();
        }
        pendingNamespaces.add(ns);
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    public void startElement(ExpandedName tag, SmElement declaration, SmType type) throws SAXException {
        Element child;
        // currentNode is the document or fragment for a top-level element and the open element
        // otherwise. The new child always becomes currentNode, so each startElement needs a
        // matching endElement to climb back out.
        if (currentNode instanceof Element) {
            child = (Element)((Element)currentNode).appendElement(tag);
        } else {
            // XiFragment is not an element... but appendElement is ok for those
            child = (Element)currentNode.appendElement(tag);
        }
        if (declaration != null) {
            child.setDeclaration(declaration);
        }
        if (type != null) {
            child.setType(type);
        }
        
        if (documentLocator != null) {
            child.setLineNumber(documentLocator.getLineNumber());
            child.setColumnNumber(documentLocator.getColumnNumber());
        }
        // Every buffered declaration goes onto the element just created and the list is then
        // cleared, so a mapping never leaks onto a sibling or a later element.
        if (pendingNamespaces != null && !pendingNamespaces.isEmpty()) {
            // Flush out the pending namespace nodes
            Iterator i = pendingNamespaces.iterator();
            while (i.hasNext()) {
                XiNode ns = (XiNode)i.next();
                child.setNamespace(ns);
            }
            pendingNamespaces.clear();
        }
        currentNode = child;
    }



    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    public void endElement(ExpandedName tag, SmElement declaration, SmType dataType) throws SAXException {
        // Moves up one level. After balanced start and end calls, currentNode is back on the
        // document or fragment root that getNode returns.
        if (currentNode instanceof Element) {
            currentNode = ((Element)currentNode).getParentNode();
        } else {
            // XiFragment is not an element... but getParentNode is ok for those
            currentNode = currentNode.getParentNode();
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
     */
    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute declaration) throws SAXException {
        // The attribute lands on currentNode, which is the element opened most recently and not
        // yet closed. Its position is whatever the locator reports at this callback.
        XiNode attr = currentNode.setAttributeTypedValue(name, value, declaration);
        if (documentLocator != null) {
            attr.setLineNumber(documentLocator.getLineNumber());
            attr.setColumnNumber(documentLocator.getColumnNumber());
        }
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, java.lang.String, com.tibco.xml.schema.SmAttribute)
     */
    public void attribute(ExpandedName name, String value, SmAttribute declaration) throws SAXException {
        XiNode attr = currentNode.setAttributeStringValue(name, value);
        if (documentLocator != null) {
            attr.setLineNumber(documentLocator.getLineNumber());
            attr.setColumnNumber(documentLocator.getColumnNumber());
        }
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(java.lang.String, boolean)
     */
    public void text(String value, boolean cdata) throws SAXException {
        // The cdata flag is not used, so CDATA sections are stored as ordinary text.
        currentNode.appendText(value);
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(com.tibco.xml.data.primitive.XmlTypedValue, boolean)
     */
    public void text(XmlTypedValue value, boolean cdata) throws SAXException {
        if (currentNode instanceof Element) {
            ((Element)currentNode).appendText(value);
        } else {
          // XiFragment is not an element... but appendText is ok for those
            currentNode.appendText(value);
        }
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data) throws SAXException {
        // Processing instructions and comments are appended at the current position, under the
        // open element or directly under the root.
        XiNode node = factory.createProcessingInstruction(target, data);
        if (documentLocator != null) {
            node.setLineNumber(documentLocator.getLineNumber());
            node.setColumnNumber(documentLocator.getColumnNumber());
        }
        currentNode.appendChild(node);
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(java.lang.String)
     */
    public void comment(String value) throws SAXException {
        XiNode node = factory.createComment(value);
        if (documentLocator != null) {
            node.setLineNumber(documentLocator.getLineNumber());
            node.setColumnNumber(documentLocator.getColumnNumber());
        }
        currentNode.appendChild(node);
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#ignorableWhitespace(java.lang.String, boolean)
     */
    public void ignorableWhitespace(String value, boolean cdata) throws SAXException {
        // Ignorable whitespace is dropped unless enabled. When it is kept, it becomes ordinary
        // text on the current node, with nothing to mark it as ignorable.
        if (produceIgnorableWhitespace) {
            text(value, cdata);
        }
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * @return the current node; once a whole document or fragment has been
     * handled, this is the root of the resulting XML tree.
     */
    public XiNode getNode() {
        // Null before startDocument or startFragment and after reset. While a document is being
        // built, this is the open element rather than the root.
        return currentNode;
    }


    /**
     * Reset this builder to its starting state.
     */
    public void reset() {
        // Only the tree, the locator and the pending declarations are cleared. The factory,
        // namespace provider, remark handler and whitespace setting keep their values.
        this.currentNode = null;
        this.documentLocator = null;
        if (pendingNamespaces != null) {
            pendingNamespaces.clear();
        }
    }
    
    /**
     * Switch on/off adding ignorable whitespace of the tree.
     * By default this is off.
     * @param produceWhiteSpace if true, add ignorable whitespace, if false don't.
     */
    public void setProduceIgnorableWhitespace(boolean produceWhiteSpace) {
        this.produceIgnorableWhitespace=produceWhiteSpace;
    }

}
