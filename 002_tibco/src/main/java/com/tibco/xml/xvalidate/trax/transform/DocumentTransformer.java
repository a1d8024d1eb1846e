/*
 * Validates a source document with a ScriptingValidatorMk2, handing back the document given to the
 * constructor for every adjunct request, whatever file name is asked for. transform turns the
 * source into a DOM Document, by casting a DOMSource's node or by parsing a SAXSource into an
 * XmlCursor4DOM, then runs the validator with the source's system ID. Validator remarks go to the
 * error listener wrapped as ScriptExException, or to XmlRemarkThrower when no listener is set.
 * Output properties and parameters are not kept: their setters do nothing and their getters return
 * null.
 */
package com.tibco.xml.xvalidate.trax.transform;

import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;
import com.tibco.xml.validation.scripting.ScriptingValidatorMk2;
import com.tibco.xml.xvalidate.trax.ScriptExException;

import java.io.IOException;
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
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class extends Transformer
 */
public class DocumentTransformer
	extends Transformer {

	/** @param document the document supplied as adjunct during validation */
	public DocumentTransformer(final Document document) {
		super();
		// Read by the inner DocumentAdjunctProvider, so every transform call on this instance
		// supplies the same document.
		this.document = document;
	}

	/** @see Transformer#clearParameters */
	public void clearParameters() {
	}

	/** @see Transformer#getErrorListener */
	public ErrorListener getErrorListener() {
		return errorListener;
	}

	/** @see Transformer#getOutputProperties */
	public Properties getOutputProperties() {
		return null;
	}

	/** @see Transformer#getOutputProperty */
	public String getOutputProperty(final String name) throws IllegalArgumentException {
		return null;
	}

	/** @see Transformer#getParameter */
	public Object getParameter(final String name) {
		return null;
	}

	/** @see Transformer#getURIResolver */
	public URIResolver getURIResolver() {
		return uriResolver;
	}

	/** @see Transformer#setErrorListener */
	public void setErrorListener(final ErrorListener listener) throws IllegalArgumentException {
		errorListener = listener;
	}

	/** @see Transformer#setOutputProperties */
	public void setOutputProperties(final Properties properties) throws IllegalArgumentException {
	}

	/** @see Transformer#setOutputProperty */
	public void setOutputProperty(final String name, final String value) throws IllegalArgumentException {
	}

	/** @see Transformer#setParameter */
	public void setParameter(final String name, final Object value) {
	}

	/** @see Transformer#setURIResolver */
	public void setURIResolver(final URIResolver resolver) {
		uriResolver = resolver;
	}

	/** @see Transformer#transform */
	public void transform(final Source source, final Result result) throws TransformerException {
		final ScriptingValidatorMk2 validator = new ScriptingValidatorMk2();
		validator.setAdjunctProvider(new DocumentAdjunctProvider());
		try {
			validator.setTypeURI("");
		} catch (final SAXException exception) {
			// Only the message text is carried over here; the original exception is not attached
			// as the cause, unlike the wrap after process.
			throw new TransformerException(exception.getMessage());
		} catch (final IOException exception) {
			throw new TransformerException(exception.getMessage());
		}
		// The listener is checked anew on each transform call, so a listener set between calls
		// takes effect on the next one.
		if (errorListener != null)
			validator.setXmlRemarkHandler(new ErrorRemarkHandler());
		else
			validator.setXmlRemarkHandler(XmlRemarkThrower.getInstance());
		try {
			// The source is converted before validation starts, so a parse failure surfaces as a
			// TransformerException without the validator seeing any content.
			validator.process(toDocument(source), source.getSystemId());
		} catch (final SAXException exception) {
			// A SAXException raised by ErrorRemarkHandler when the listener throws comes back
			// through this catch as well.
			throw new TransformerException(exception);
		}
	}

	/**
	 * Unlike DocumentTemplates, nothing is cached here, so each call with a SAXSource parses its
	 * input again.
	 */
	private Document toDocument(final Source source) throws TransformerException {
		if (source instanceof DOMSource) {
			return (Document)((DOMSource)source).getNode();
		} else if (source instanceof SAXSource) {
			final InputSource input = ((SAXSource)source).getInputSource();
			final XmlContentParser parser = new XmlContentParser();
			final XmlCursor4DOM cursor = new XmlCursor4DOM();
			parser.setXmlContentHandler(new Validator_XmlContent_Remark_ExternalCache(cursor));
			try {
				parser.parse(input);
			} catch (final IOException exception) {
				throw new TransformerException(exception);
			} catch (final SAXException exception) {
				throw new TransformerException(exception);
			}
			// After the parse the cursor's current node is taken as the document and cast to
			// Document.
			return (Document)cursor.getCurrentNode();
		} else {
			throw new TransformerException("Unknown source: " + source.getClass().getName());
		}
	}

	/**
	 * Supplies the transformer's document for every adjunct request
	 */
	private class DocumentAdjunctProvider
		implements AdjunctProvider {

		/** @see AdjunctProvider#getAdjunct */
		public Document getAdjunct(final String fileName) {
			// The file name is ignored: a request for any name returns the same document.
			return document;
		}

	}

	/**
	 * Forwards remarks to the error listener as ScriptExExceptions
	 */
	private class ErrorRemarkHandler
		implements XmlRemarkHandler {

		/** @see XmlRemarkHandler#fatalError */
		public void fatalError(final XmlContext context, final Locator locator, final Exception exception, final String code) throws SAXException {
			try {
				// This handler is installed only when a listener was set at the start of
				// transform, which is what lets it call the listener directly.
				errorListener.fatalError(toScriptException(context, locator, exception, code));
			} catch (TransformerException exc) {
				// A listener that throws is wrapped in a SAXException to fit the handler's
				// signature; transform wraps it again as a TransformerException if it reaches
				// process's caller.
				throw new SAXException(exc);
			}
		}

		/** @see XmlRemarkHandler#error */
		public void error(final XmlContext context, final Locator locator, final Exception exception, final String code) throws SAXException {
			try {
				errorListener.error(toScriptException(context, locator, exception, code));
			} catch (TransformerException exc) {
				throw new SAXException(exc);
			}
		}

		/** @see XmlRemarkHandler#warning */
		public void warning(final XmlContext context, final Locator locator, final Exception exception, final String code) throws SAXException {
			try {
				errorListener.warning(toScriptException(context, locator, exception, code));
			} catch (TransformerException exc) {
				throw new SAXException(exc);
			}
		}

		/** @see XmlRemarkHandler#info */
		public void info(final XmlContext context, final Locator locator, final Exception exception, final String code) throws SAXException {
			// Info and plain remarks are both reported as warnings, since ErrorListener has no
			// other levels.
			warning(context, locator, exception, code);
		}

		/** @see XmlRemarkHandler#remark */
		public void remark(final XmlContext context, final Locator locator, final Exception exception, final String code) throws SAXException {
			warning(context, locator, exception, code);
		}

		/**
		 * Typed as TransformerException so the result can be passed straight to the ErrorListener
		 * methods.
		 */
		private TransformerException toScriptException(final XmlContext context, final Locator locator, final Exception exception, final String code) {
			return new ScriptExException(context, locator, exception, code);
		}

	}

	private URIResolver uriResolver;
	private final Document document;
	private ErrorListener errorListener;

}
