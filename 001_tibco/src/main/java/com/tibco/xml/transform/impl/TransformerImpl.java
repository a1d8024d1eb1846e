/*
 * Validates a source document with a ScriptingValidatorMk2, using the document held since
 * construction as the adjunct supplied for every instance URI. transform first configures the
 * validator and picks a remark handler. It then turns the source into a DOM Document, by taking a
 * DOMSource's node or parsing a SAXSource, and processes it under the source's system id. When an
 * error listener is set, RemarkHandler turns each validator remark into an XmlTransformException
 * and passes it to the listener. An exception thrown by the listener travels back as a
 * SAXException and leaves transform as a TransformerException. Output properties and parameters
 * are not stored, and their getters return null.
 */
package com.tibco.xml.transform.impl;

import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.transform.XmlTransformException;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;
import com.tibco.xml.validation.scripting.ScriptingValidatorMk2;

import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Document;
import org.xml.sax.Locator;

public class TransformerImpl extends Transformer {

	private ErrorListener errorListener;

	private URIResolver uriResolver;

	/**
	 * This document is built by TemplatesImpl. DocumentAdjunctProvider hands this same object to
	 * the validator for any instance URI, so every transform call on this transformer shares it.
	 */
	private final Document document;

	@Override
	public void clearParameters() {

	}

	@Override
	public ErrorListener getErrorListener() {
		return errorListener;
	}

	@Override
	public Properties getOutputProperties() {
		return null;
	}

	@Override
	public String getOutputProperty(String name) throws IllegalArgumentException {
		return null;
	}

	@Override
	public Object getParameter(String name) {
		return null;
	}

	@Override
	public URIResolver getURIResolver() {
		return uriResolver;
	}

	@Override
	public void setErrorListener(ErrorListener errorListener)
			throws IllegalArgumentException {
		this.errorListener = errorListener;

	}

	@Override
	public void setOutputProperties(Properties properties)
			throws IllegalArgumentException {

	}

	@Override
	public void setOutputProperty(String name, String value)
			throws IllegalArgumentException {

	}

	@Override
	public void setParameter(String name, Object value) {

	}

	@Override
	public void setURIResolver(URIResolver uriResolver) {
		this.uriResolver = uriResolver;

	}

	@Override
	public void transform(Source source, Result result)
			throws TransformerException {
		ScriptingValidatorMk2 validator = new ScriptingValidatorMk2();
		AdjunctProvider adjunctProvider = new DocumentAdjunctProvider();
		validator.setAdjunctProvider(adjunctProvider);
		// setTypeURI can fail with SAX or I/O errors. Only their messages are kept in the thrown
		// TransformerException, not the original exceptions as causes.
		try {
			validator.setTypeURI("");
		} catch (org.xml.sax.SAXException e) {
			throw new TransformerException(e.getMessage());
		} catch (java.io.IOException ioe) {
			throw new TransformerException(ioe.getMessage());
		}
		// The handler is chosen once per transform call. With a listener, remarks are routed to
		// it; without one, the shared XmlRemarkThrower instance receives them.
		if (errorListener != null) {
			validator.setXmlRemarkHandler(new RemarkHandler());
		} else {
			validator.setXmlRemarkHandler(XmlRemarkThrower.getInstance());
		}
		// The source is parsed only after the validator is set up. A parse failure surfaces as a
		// TransformerException before any validation runs.
		Document document = parseSource(source);
		try {
			// A SAXException here, including one that wraps a listener's TransformerException,
			// becomes the cause of a new TransformerException.
			validator.process(document, source.getSystemId());
		} catch (org.xml.sax.SAXException sae) {
			throw new TransformerException(sae);
		}

	}

	/**
	 * Obtains the document of a DOM source, or parses a SAX source into one.
	 * @param source
	 * @return document
	 * @throws TransformerException
	 */
	private Document parseSource(Source source) throws TransformerException {
		// The DOMSource node is cast to Document, so a source wrapping an element or any other
		// non-document node fails with ClassCastException.
		if (source instanceof DOMSource) {
			DOMSource domSource = (DOMSource) source;
			return (org.w3c.dom.Document) domSource.getNode();
		} else if (source instanceof SAXSource) {
			// we will need to parse the SAX document.
			SAXSource streamSource = (SAXSource) source;
			org.xml.sax.InputSource inputSource = streamSource.getInputSource();
			// parse the document
			XmlContentParser p = new XmlContentParser();
			// Each call builds a fresh parser and DOM-building cursor, so nothing is cached
			// between transforms. The validator wrapper sits between the parser and the cursor.
			XmlCursor4DOM handler = new XmlCursor4DOM();
			p.setXmlContentHandler(new Validator_XmlContent_Remark_ExternalCache(
					handler));
			try {
				p.parse(inputSource);
			} catch (java.io.IOException ioe) {
				throw new TransformerException(ioe);
			} catch (org.xml.sax.SAXException sae) {
				throw new TransformerException(sae);
			}
			// After parsing, the cursor's current node is cast to Document and returned as the
			// parsed result.
			return (org.w3c.dom.Document) handler.getCurrentNode();
		}
		throw new TransformerException("Unknown source: "
				+ source.getClass().getName());
	}

	public TransformerImpl(Document document) {
		this.document = document;
	}

	/**
	 * instanceURI is ignored: every lookup gets the transformer's stored document.
	 */
	private class DocumentAdjunctProvider implements AdjunctProvider {

		public org.w3c.dom.Document getAdjunct(String instanceURI) {
			return document;
		}

	}

	/**
	 * The handler reads errorListener at each call, not when it is created, so it always uses
	 * whatever listener is set at that moment.
	 */
	private class RemarkHandler implements XmlRemarkHandler {

		public void fatalError(XmlContext context, Locator saxLocator,
				Exception remark, String systemId) throws org.xml.sax.SAXException {
			try {
				errorListener.fatalError(toTransformerException(context,
						saxLocator, remark, systemId));
			} catch (TransformerException te) {
				throw new org.xml.sax.SAXException(te);
			}

		}

		public void error(XmlContext context, Locator saxLocator,
				Exception remark, String systemId) throws org.xml.sax.SAXException {
			try {
				errorListener.error(toTransformerException(context, saxLocator,
						remark, systemId));
			} catch (TransformerException te) {
				throw new org.xml.sax.SAXException(te);
			}

		}

		public void warning(XmlContext context, Locator saxLocator,
				Exception remark, String systemId) throws org.xml.sax.SAXException {
			try {
				errorListener.warning(toTransformerException(context,
						saxLocator, remark, systemId));
			} catch (TransformerException te) {
				throw new org.xml.sax.SAXException(te);
			}

		}

		/**
		 * Info-level remarks are downgraded to listener warnings, and remark below does the same.
		 */
		public void info(XmlContext context, Locator saxLocator,
				Exception remark, String systemId) throws org.xml.sax.SAXException {
			warning(context, saxLocator, remark, systemId);

		}

		public void remark(XmlContext context, Locator saxLocator,
				Exception remark, String systemId) throws org.xml.sax.SAXException {
			warning(context, saxLocator, remark, systemId);

		}

		/**
		 * The remark is wrapped with its context, SAX locator and system id, so a listener can
		 * retrieve them through XmlTransformException's getters.
		 */
		private TransformerException toTransformerException(XmlContext context,
				Locator saxLocator, Exception remark, String systemId) {
			return new XmlTransformException(context, saxLocator, remark,
					systemId);
		}

	}

}
