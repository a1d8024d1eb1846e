/*
 * Validates a DOM document against a schema by replaying it depth-first as SAX events into a
 * lazily built validator, with this object as its error handler. Each reported problem is filed
 * under the node being replayed at the time and then forwarded to an optional outer handler. Set
 * the document and schema, call validate, then read the error maps or list.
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

/**
 * Replays a DOM document as SAX events into a schema validator, recording
 * the node each reported error belongs to.
 */
public class DomSaxReplayer implements ErrorHandler {
	protected Document document;

	protected SchemaMap schema;

	protected ErrorHandler errorHandler;

	/**
	 * Node currently being replayed; incoming errors are filed under it.
	 */
	protected Node node;

	/**
	 * Node to exception; a node with several errors keeps only the last one here.
	 */
	protected Map nodeErrors;

	protected Map errorNodes;

	protected List errors;

	protected XMLValidatorImpl validator;

	/**
	 * Records the warning before forwarding it, so it is kept even if the outer handler throws.
	 */
	public void warning(SAXParseException e) throws SAXException {
		recordError(getNode(), e);
		if (getErrorHandler() != null) {
			getErrorHandler().warning(e);
		}
	}

	public void error(SAXParseException e) throws SAXException {
		recordError(getNode(), e);
		if (getErrorHandler() != null) {
			getErrorHandler().error(e);
		}
	}

	public void fatalError(SAXParseException e) throws SAXException {
		recordError(getNode(), e);
		if (getErrorHandler() != null) {
			getErrorHandler().fatalError(e);
		}
	}

	/**
	 * Clears results from any earlier run so each call reports only its own errors; SAX and
	 * parser-configuration failures come back wrapped in WrappedException.
	 */
	public void validate() throws WrappedException {
		getErrorNodes().clear();
		getNodeErrors().clear();
		getErrors().clear();
		try {
			LocatorImpl locator = new LocatorImpl();
			this.getValidator().setDocumentLocator(locator);
			replayNode((Node) getDocument());
		} catch (SAXException ex) {
			throw new WrappedException(ex);
		} catch (ParserConfigurationException pce) {
			throw new WrappedException(pce);
		}

	}

	protected void replayNode(Node node) throws SAXException,
			ParserConfigurationException {
		// Set first so errors from the validator calls for this node are attributed to it. After
		// children are replayed, it is set again so errors from endElement are recorded against
		// this element.
		setNode(node);
		// A Document opens and closes the SAX document around its root element only; other
		// top-level children are not replayed.
		if (node instanceof Document) {
			Document doc = (Document) node;
			this.getValidator().startDocument();
			replayNode(doc.getDocumentElement());
			this.getValidator().endDocument();

		} else if (node instanceof Element) {
			Element element = (Element) node;
			AttributesImpl atts = new AttributesImpl();
			NamedNodeMap nnp = element.getAttributes();
			for (int i = 0; i < nnp.getLength(); i++) {
				Attr attr = (Attr) nnp.item(i);
				// Namespace declarations (names starting with "xmlns") are not sent; every other
				// attribute goes out with the fixed type string "?".
				if (!attr.getName().startsWith("xmlns")) {
					atts.addAttribute(attr.getNamespaceURI(), attr.getLocalName(),
							attr.getNodeName(), "?", attr.getValue());
				}
			}
			this.getValidator().startElement(element.getNamespaceURI(), element.getLocalName(),
					element.getNodeName(), atts);
			// Children are replayed recursively in document order, between this element's start
			// and end events.
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				replayNode(children.item(i));
			}
			setNode(element);

			this.getValidator().endElement(element.getNamespaceURI(), element.getLocalName(),
					element.getNodeName());
		} else if (node instanceof Text) {
			// CDATA sections are Text nodes in DOM, so they are sent as characters too; comments
			// and processing instructions produce no events.
			char[] value = node.getNodeValue().toCharArray();
			this.getValidator().characters(value, 0, value.length);
		}
	}

	/**
	 * Files the exception in both maps and the list; two errors on one element leave only the
	 * second in nodeErrors but both in the list.
	 */
	protected void recordError(Node node, Exception e) {

		getNodeErrors().put(getNode(), e);
		getErrorNodes().put(e, getNode());

		getErrors().add(e);

	}

	/**
	 * @return Returns the document.
	 */
	public Document getDocument() {
		return this.document;
	}

	/**
	 * @param document
	 *            The document to set.
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	public ErrorHandler getErrorHandler() {
		return this.errorHandler;
	}

	public void setErrorHandler(ErrorHandler ex) {
		this.errorHandler = ex;
	}

	/**
	 * @return Returns the schema.
	 */
	public SchemaMap getSchema() {
		return this.schema;
	}

	public void setSchema(SchemaMap schema) {
		// True when the new schema differs from the current one; an equal schema keeps the
		// existing validator, a different one drops it so the next validate rebuilds it.
		boolean set = schema == null ? this.schema != null : !schema
				.equals(this.schema);

		if (set) {
			this.schema = schema;
			this.setValidator((XMLValidatorImpl) null);
		}

	}

	/**
	 * Built on first use from the current schema, passing this replayer, which implements
	 * ErrorHandler.
	 */
	protected XMLValidatorImpl getValidator() throws SAXException,
			ParserConfigurationException {
		if (this.validator == null) {
			this.validator = (XMLValidatorImpl) ValidationUtilities.createValidator(
					this.getSchema(), this);

		}
		return this.validator;
	}

	protected void setValidator(XMLValidatorImpl validator) {
		this.validator = validator;
	}

	/**
	 * @return Returns the node.
	 */
	protected Node getNode() {
		return this.node;
	}

	/**
	 * @param node
	 *            The node to set.
	 */
	protected void setNode(Node node) {
		this.node = node;
	}

	/**
	 * @return Returns the nodeErrors.
	 */
	public Map getNodeErrors() {
		// Created on first access and reused, so a held reference is cleared by the next validate.
		if (this.nodeErrors == null) {
			this.nodeErrors = new HashMap();
		}
		return this.nodeErrors;
	}

	public Map getErrorNodes() {
		if (this.errorNodes == null) {
			this.errorNodes = new HashMap();
		}
		return errorNodes;
	}

	public List getErrors() {
		if (this.errors == null) {
			this.errors = new ArrayList();
		}
		return errors;
	}

	public DomSaxReplayer() {
		super();
	}

	public DomSaxReplayer(Document document, SchemaMap schema,
			ErrorHandler errorHandler) {
		super();
		this.setDocument(document);
		this.setSchema(schema);
		this.setErrorHandler(errorHandler);

	}

}
