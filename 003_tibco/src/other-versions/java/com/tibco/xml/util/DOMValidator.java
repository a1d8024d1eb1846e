/*
 * Validates an in-memory DOM Document by replaying it as SAX events into a schema validator built
 * from the SchemaMap, with this object registered as that validator's error handler. validate()
 * clears the previous results and walks the tree depth first, and each warning, error or fatal
 * error is recorded against the node being visited at that moment and then passed on to the
 * optional outer ErrorHandler. Callers read the results afterwards through getErrorList,
 * getNodeErrorMap and getErrorNodeMap. Setting a different schema map drops the cached validator,
 * so the next run builds a fresh one.
 */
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

public class DOMValidator implements ErrorHandler {
    
    protected Document m_document;
    protected SchemaMap m_schemaMap;
    protected ErrorHandler m_errorHandler;

    protected XMLValidatorImpl m_validator;
    protected Node m_currentNode;
    /**
     * Node-to-error and error-to-node lookups plus the full list of reported exceptions, all
     * created lazily by their getters.
     */
    protected Map m_errorNodeMap;
    protected Map m_nodeErrorMap;
    protected List m_errorList;

    /**
     * Leaves the document, schema map and handler null; the setters must supply them before
     * validate has anything to walk.
     */
    public DOMValidator() {
    }

    public DOMValidator(Document doc, SchemaMap sm, ErrorHandler eh) {
        setDocument(doc);
        setSchemaMap(sm);
        setErrorHandler(eh);
    }

    @Override
    public void warning(SAXParseException exception) throws SAXException {
        // Warnings go into the same collections as errors, so the error list and maps include them
        // too.
        addError(getCurrentNode(), exception);
        if (getErrorHandler() != null) {
            getErrorHandler().warning(exception);
        }
    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        addError(getCurrentNode(), exception);
        if (getErrorHandler() != null) {
            getErrorHandler().error(exception);
        }
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        addError(getCurrentNode(), exception);
        if (getErrorHandler() != null) {
            getErrorHandler().fatalError(exception);
        }
    }

    public void validate() throws WrappedException {
        // Only results from an earlier run are cleared; the cached validator is reused as long as
        // the schema map is unchanged.
        getErrorNodeMap().clear();
        getNodeErrorMap().clear();
        getErrorList().clear();
        try {
            LocatorImpl loc = new LocatorImpl();
            getValidator().setDocumentLocator(loc);
            traverse(getDocument());
        } catch (SAXException se) {
            // Both checked failures are wrapped so callers deal with a single exception type.
            throw new WrappedException(se);
        } catch (ParserConfigurationException pce) {
            throw new WrappedException(pce);
        }        
    }
    
    protected void traverse(Node curr) throws SAXException, ParserConfigurationException {
        // Set before this node's events are sent. An element is set again after its children, so
        // errors raised at endElement are recorded against the element itself.
        setCurrentNode(curr);
        if (curr instanceof Document) {
            Document doc = (Document) curr;
            getValidator().startDocument();
            traverse(doc.getDocumentElement());
            getValidator().endDocument();
        } else if (curr instanceof Element) {
            Element elem = (Element) curr;
            AttributesImpl attrs = new AttributesImpl();
            NamedNodeMap map = elem.getAttributes();
            for (int i = 0; i < map.getLength(); i++) {
                Attr att = (Attr) map.item(i);
                // Namespace declarations appear as attributes in a DOM but are not passed as
                // attributes here; the prefix test also skips any other attribute whose name
                // begins with "xmlns".
                if (!att.getName().startsWith("xmlns")) {
                    attrs.addAttribute(att.getNamespaceURI(), 
                            att.getLocalName(), 
                            att.getNodeName(), 
                            "?", att.getValue());
                }
            }
            getValidator().startElement(elem.getNamespaceURI(), elem.getLocalName(), elem.getNodeName(), attrs);
            NodeList nl = elem.getChildNodes();
            // Children are replayed in document order; comments and processing instructions match
            // none of the branches and produce no events.
            for (int i = 0; i < nl.getLength(); i++) {
                traverse(nl.item(i));
            }
            setCurrentNode(elem);
            getValidator().endElement(elem.getNamespaceURI(), elem.getLocalName(), elem.getNodeName());
        } else if (curr instanceof Text) {
            // Each Text node, including CDATA sections since they extend Text, is sent as one
            // characters call, so adjacent text nodes arrive as separate calls.
            char[] ch = curr.getNodeValue().toCharArray();
            getValidator().characters(ch, 0, ch.length);
        }
    }

    protected void addError(Node node, Exception exception) {
        // A HashMap holds one value per key, so a node that raised several errors maps only to the
        // latest one, while the list keeps every exception.
        getNodeErrorMap().put(getCurrentNode(), exception);
        getErrorNodeMap().put(exception, getCurrentNode());
        getErrorList().add(exception);
    }

    public Document getDocument() {
        return m_document;
    }

    public void setDocument(Document document) {
        m_document = document;
    }

    public ErrorHandler getErrorHandler() {
        return m_errorHandler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        m_errorHandler = handler;
    }

    public SchemaMap getSchemaMap() {
        return m_schemaMap;
    }

    public void setSchemaMap(SchemaMap schemaMap) {
        // Null-safe comparison: passing an equal map, or null twice, keeps the existing validator,
        // while any different map discards it.
        if (schemaMap == null ? m_schemaMap != null : !schemaMap.equals(m_schemaMap)) {
            m_schemaMap = schemaMap;
            setValidator(null);
        }
    }

    protected XMLValidatorImpl getValidator() throws SAXException, ParserConfigurationException {
        if (m_validator == null) {
            // Created on first use with this object as the error handler, which routes validator
            // callbacks into addError; the cast fails if the factory returns another
            // implementation.
            m_validator = (XMLValidatorImpl) ValidationUtilities.createValidator(getSchemaMap(), this);
        }
        return m_validator;
    }

    protected void setValidator(XMLValidatorImpl validator) {
        m_validator = validator;
    }

    protected Node getCurrentNode() {
        return m_currentNode;
    }

    protected void setCurrentNode(Node currentNode) {
        m_currentNode = currentNode;
    }

	/**
	 * The live map is returned, so a caller holding it sees it emptied when validate runs again.
	 */
	public Map getNodeErrorMap() {
        if (m_nodeErrorMap == null) {
            m_nodeErrorMap = new HashMap();
        }
		return m_nodeErrorMap;
	}

	public Map getErrorNodeMap() {
        if (m_errorNodeMap == null) {
            m_errorNodeMap = new HashMap();
        }
		return m_errorNodeMap;
	}
    
    public List getErrorList() {
        if (m_errorList == null) {
            m_errorList = new ArrayList();
        }
        return m_errorList;
    }

}
