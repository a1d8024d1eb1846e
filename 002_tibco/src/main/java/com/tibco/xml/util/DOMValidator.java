package com.tibco.xml.util;

import com.tibco.util.WrappedException;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.impl.XMLValidatorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.LocatorImpl;

/**
 * DOMValidator is a means of validating a DOM tree against a schema.
 */
public class DOMValidator implements ErrorHandler {

    protected Document m_document;
    protected SchemaMap m_schemaMap;
    protected ErrorHandler m_errorHandler;
    protected XMLValidatorImpl m_validator;
    
    protected Node m_currentNode;
    protected Map m_errorNodeMap;
    protected Map m_nodeErrorMap;
    protected List m_errorList;
    
    /**
     * Constructor
     */
    public DOMValidator() {
    }

    /**
     * Constructor
     * 
     * @param document
     * @param schemaMap
     * @param errorHandler
     */
    public DOMValidator(Document document, SchemaMap schemaMap, ErrorHandler errorHandler) {
        setDocument(document);
        setSchemaMap(schemaMap);
        setErrorHandler(errorHandler);
    }
    
    /**
     * Each callback records the error before forwarding it. If the external handler throws, the
     * error is still in the maps and list.
     */
    public void warning(SAXParseException exception) throws SAXException {
        addError(getCurrentNode(), exception);
        if (getErrorHandler() != null) {
            getErrorHandler().warning(exception);
        }
    }

    public void error(SAXParseException exception) throws SAXException {
        addError(getCurrentNode(), exception);
        if (getErrorHandler() != null) {
            getErrorHandler().error(exception);
        }
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        addError(getCurrentNode(), exception);
        if (getErrorHandler() != null) {
            getErrorHandler().fatalError(exception);
        }
    }

    /**
     * Validates the document, collecting the reported errors.
     * 
     * @throws WrappedException
     */
    public void validate() throws WrappedException {
        // Results from an earlier run are cleared, so the maps and list hold only this run's
        // errors.
        getErrorNodeMap().clear();
        getNodeErrorMap().clear();
        getErrorList().clear();
        
        try {
            LocatorImpl locator = new LocatorImpl();
            // An empty locator gives the validator a position source. Errors are tied to nodes
            // through the current node, not through locations.
            getValidator().setDocumentLocator(locator);
            
            traverse(getDocument());
            
        } catch(SAXException e) {
            throw new WrappedException(e);
        } catch(ParserConfigurationException e) {
            throw new WrappedException(e);
        }
    }
    
    /**
     * 
     * @param node
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    protected void traverse(Node node) throws SAXException, ParserConfigurationException {
        // The current node is set before any validator call, so an error raised while this node is
        // reported is recorded against it. An element is set again after its children, so an
        // error raised by endElement is recorded against the element itself.
        setCurrentNode(node);
        if (node instanceof Document) {
            Document document = (Document)node;
            getValidator().startDocument();
            traverse(document.getDocumentElement());
            getValidator().endDocument();
            
        } else if (node instanceof Element) {
            Element element = (Element)node;
            
            AttributesImpl attributes = new AttributesImpl();
            NamedNodeMap nodeMap = element.getAttributes();
            for (int i = 0; i < nodeMap.getLength(); i++) {
                Attr attr = (Attr)nodeMap.item(i);
                // Attributes whose names start with "xmlns" are left out, as namespace
                // declarations. Any other attribute whose name starts with those letters is left
                // out too.
                if (!attr.getName().startsWith("xmlns")) {
                   // The attribute type is given as "?" because the DOM does not supply one.
                   attributes.addAttribute(attr.getNamespaceURI(), attr.getLocalName(), attr.getNodeName(), "?", attr.getValue());
                }
            }
            getValidator().startElement(element.getNamespaceURI(), element.getLocalName(), element.getNodeName(), attributes);
            
            NodeList nodeList = element.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                traverse(nodeList.item(i));
            }
            
            setCurrentNode(element);
            getValidator().endElement(element.getNamespaceURI(), element.getLocalName(), element.getNodeName());
            
        } else if (node instanceof Text) {
            char[] chars = node.getNodeValue().toCharArray();
            getValidator().characters(chars, 0, chars.length);
        }
    }

    protected void addError(Node node, Exception exception) {
        // The node-to-error map keeps only the last error per node. The error list keeps every
        // error in the order reported.
        getNodeErrorMap().put(getCurrentNode(), exception);
        getErrorNodeMap().put(exception, getCurrentNode());
        getErrorList().add(exception);
    }
    /**
     * The document to validate
     * @return the document
     */
    public Document getDocument() {
        return m_document;
    }

    /**
     * Set the document that will be validated.
     * @param document the document to validate
     */
    public void setDocument(Document document) {
        m_document = document;
    }

    /**
     * The error handler
     * @return the error handler
     */
    public ErrorHandler getErrorHandler() {
        return m_errorHandler;
    }

    /**
     * Set the error handler that validation errors are passed on to.
     * @param errorHandler the error handler to use
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        m_errorHandler = errorHandler;
    }
    
    /**
     * The schema map
     * @return the schema map
     */
    public SchemaMap getSchemaMap() {
        return m_schemaMap;
    }

    /**
     * Sets the schema map that the document will be validated against
     * @param schemaMap the schema map to use in validation
     */
    public void setSchemaMap(SchemaMap schemaMap) {
        // The validator is dropped only when the schema map actually changes, so setting an equal
        // map keeps the cached validator.
        if (schemaMap == null ? m_schemaMap != null : !schemaMap.equals(m_schemaMap)) {
            m_schemaMap = schemaMap;
            setValidator(null);
        }
    }
    
    /**
     * Creates and returns the validator used for validation.
     * 
     * @return a XMLValidatorImpl based on the current schema map
     * @throws SAXException thrown if unable to create the validator
     * @throws ParserConfigurationException thrown when unable to create the validator
     */
    protected XMLValidatorImpl getValidator() throws SAXException, ParserConfigurationException {
        // Created lazily from the current schema map, with this object as the error handler, so
        // the validator's errors go through warning, error and fatalError above.
        if (m_validator == null) {
            m_validator = (XMLValidatorImpl)ValidationUtilities.createValidator(getSchemaMap(), this);
        }
        return m_validator;
    }

    protected void setValidator(XMLValidatorImpl validator) {
        m_validator = validator;
    }
    
    /**
     * @return Returns the currentNode.
     */
    protected Node getCurrentNode() {
        return m_currentNode;
    }
    
    /**
     * @param currentNode The currentNode to set.
     */
    protected void setCurrentNode(Node currentNode) {
        m_currentNode = currentNode;
    }

    /**
     * @return Returns the nodeErrorMap.
     */
    public Map getNodeErrorMap() {
        // The maps and the list are created on first use and reused across validate calls, which
        // clear them.
        if (m_nodeErrorMap == null) {
            m_nodeErrorMap = new HashMap();
        }
        return m_nodeErrorMap;
    }
    
    /**
     * @return Returns the errorNodeMap.
     */
    public Map getErrorNodeMap() {
        if (m_errorNodeMap == null) {
            m_errorNodeMap = new HashMap();
        }
        return m_errorNodeMap;
    }
    
    /**
     * @return Returns the errorList.
     */
    public List getErrorList() {
        if (m_errorList == null) {
            m_errorList = new ArrayList();
        }
        return m_errorList;
    }
    
}
