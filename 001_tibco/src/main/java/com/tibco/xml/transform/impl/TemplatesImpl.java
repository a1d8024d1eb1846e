package com.tibco.xml.transform.impl;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import java.util.Properties;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Document;

/**
 * Holds the source. A SAX source is parsed on the first newTransformer call and the resulting
 * document is kept; each newTransformer call builds a transformer around that document.
 */
public class TemplatesImpl implements Templates {

	private final Source source;

	/** Document parsed from a SAX source, kept so that later transformers reuse it. */
	private Document saxDocument;

	@Override
	public Properties getOutputProperties() {
		return null;
	}

	@Override
	public Transformer newTransformer() throws TransformerConfigurationException {
		Transformer result;
		// The source is set only by the constructors, so it is null only if a constructor was
		// given null. That case is rejected with an unchecked exception.
		if (source != null) {
			//parse the source.
			Document document = parseSource(source);
			result = new TransformerImpl(document);
		} else {
			throw new RuntimeException();
		}
		return result;
	}

	/**
	 * @param source
	 * @return document
	 * @throws TransformerConfigurationException
	 */
	private synchronized Document parseSource(Source source)
		throws TransformerConfigurationException
		{
		// A DOM source is not copied: the transformer receives the caller's own Document.
		if (source instanceof DOMSource) {
			DOMSource domSource = (DOMSource) source;
			return (org.w3c.dom.Document) domSource.getNode();
		} else if (source instanceof SAXSource) {
			if (saxDocument != null) {
				return saxDocument;
			}
			SAXSource streamSource = (SAXSource) source;
			org.xml.sax.InputSource inputSource = streamSource.getInputSource();
			//parse the document
			XmlContentParser p = new XmlContentParser();
			XmlCursor4DOM handler = new XmlCursor4DOM();
			p.setXmlContentHandler(new Validator_XmlContent_Remark_ExternalCache(handler));
			try {
				p.parse(inputSource);
			}
			catch (java.io.IOException ioe) {
				// Parse failures are reported as configuration errors because they happen while
				// the transformer is being built.
				throw new TransformerConfigurationException(ioe);
			}
			catch (org.xml.sax.SAXException sae) {
				throw new TransformerConfigurationException(sae);
			}
			saxDocument = (Document) handler.getCurrentNode();
			return saxDocument;
		}
		throw new TransformerConfigurationException("Unknown source: "+source.getClass().getName());
	}

	/**
	 * The two constructors limit the source to DOM or SAX at compile time.
	 */
	public TemplatesImpl(DOMSource source) {
		this.source = source;
	}
	
	public TemplatesImpl(SAXSource source) {
		this.source = source;
	}

}
