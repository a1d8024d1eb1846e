package com.tibco.xml.xvalidate.trax.transform;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import java.io.IOException;
import java.util.Properties;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class implements Templates
 */
public class DocumentTemplates
	implements Templates {

	/** @param source the DOM source holding the document */
	public DocumentTemplates(final DOMSource source) {
		this.source = source;
	}

	/** @param source the SAX source to parse into a document */
	public DocumentTemplates(final SAXSource source) {
		this.source = source;
	}

	/** @see Templates#getOutputProperties() */
	public Properties getOutputProperties() {
		// No output properties are defined.
		return null;
	}

	/** @see Templates#newTransformer() */
	public Transformer newTransformer() throws TransformerConfigurationException {
		// A SAXSource is parsed on the first call only; later transformers reuse its document.
		if (source != null) {
			final Document document = toDocument(source);
			return new DocumentTransformer(document);
		} else {
			throw new RuntimeException();
		}
	}

	private synchronized Document toDocument(final Source source) throws TransformerConfigurationException {
		if (source instanceof DOMSource) {
			// The node must itself be a Document; any other node type fails the cast.
			return (Document)((DOMSource)source).getNode();
		} else if (source instanceof SAXSource) {
			if (saxDocument != null) {
				return saxDocument;
			}
			final InputSource input = ((SAXSource)source).getInputSource();
			final XmlContentParser parser = new XmlContentParser();
			final XmlCursor4DOM cursor = new XmlCursor4DOM();
			// The handler writes the parsed content into the DOM cursor; once parsing ends, the
			// cursor's current node is returned as the document.
			parser.setXmlContentHandler(new Validator_XmlContent_Remark_ExternalCache(cursor));
			try {
				parser.parse(input);
			} catch (final IOException exception) {
				// Both I/O and parse failures surface as configuration errors, with the original
				// exception as cause.
				throw new TransformerConfigurationException(exception);
			} catch (final SAXException exception) {
				throw new TransformerConfigurationException(exception);
			}
			saxDocument = (Document)cursor.getCurrentNode();
			return saxDocument;
		} else {
			throw new TransformerConfigurationException("Unknown source: " + source.getClass().getName());
		}
	}

	private final Source source;

	/** Document parsed from a SAX source, kept so that later transformers reuse it. */
	private Document saxDocument;

}
