/*
 * Builds validation transformers from DOM or SAX sources. newTransformer(Source) wraps the source
 * in a DocumentTemplates, asks it for a transformer, then copies this factory's error listener and
 * URI resolver onto that transformer. Both are plain fields set by their setters, so only
 * transformers created after a setter call see the new value. Any source other than a DOMSource or
 * SAXSource is rejected with a TransformerConfigurationException.
 */
package com.tibco.xml.xvalidate.trax;

import com.tibco.xml.xvalidate.trax.transform.DocumentTemplates;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

/**
 * This class extends TransformerFactory
 */
public class ScriptExFactory extends TransformerFactory {

	/** @see javax.xml.transform.TransformerFactory#getAssociatedStylesheet(javax.xml.transform.Source, java.lang.String, java.lang.String, java.lang.String) */
	public Source getAssociatedStylesheet(final Source source, final String media, final String title, final String charSet) throws TransformerConfigurationException {
		throw new UnsupportedOperationException("TODO");
	}

	/** @see javax.xml.transform.TransformerFactory#getAttribute(java.lang.String) */
	public Object getAttribute(final String name) throws IllegalArgumentException {
		throw new UnsupportedOperationException("TODO");
	}

	/** @see javax.xml.transform.TransformerFactory#getErrorListener() */
	public ErrorListener getErrorListener() {
		return errorListener;
	}

	/** @see javax.xml.transform.TransformerFactory#getFeature(java.lang.String) */
	public boolean getFeature(final String name) {
		// Only the DOMSource and SAXSource features answer true, matching the two source kinds
		// newTemplates accepts; any other name, null included, gives false.
		if (DOMSource.FEATURE.equals(name)) {
			return true;
		} else if (SAXSource.FEATURE.equals(name)) {
			return true;
		}
		return false;
	}

	/** @see javax.xml.transform.TransformerFactory#getURIResolver() */
	public URIResolver getURIResolver() {
		return uriResolver;
	}

	/** @see javax.xml.transform.TransformerFactory#newTemplates(javax.xml.transform.Source) */
	public Templates newTemplates(final Source source) throws TransformerConfigurationException {
		// The source is only wrapped here; a SAXSource is parsed when the first transformer is
		// created from the templates.
		if (source instanceof DOMSource) {
			return new DocumentTemplates((DOMSource)source);
		} else if (source instanceof SAXSource) {
			return new DocumentTemplates((SAXSource)source);
		} else {
			// A null source fails both instanceof tests and reaches this line, where getClass()
			// throws a NullPointerException rather than the configuration exception.
			throw new TransformerConfigurationException("Unknown source: " + source.getClass().getName());
		}
	}

	/** @see javax.xml.transform.TransformerFactory#newTransformer() */
	public Transformer newTransformer() throws TransformerConfigurationException {
		throw new UnsupportedOperationException();
	}

	/** @see javax.xml.transform.TransformerFactory#newTransformer(javax.xml.transform.Source) */
	public Transformer newTransformer(final Source source) throws TransformerConfigurationException {
		final Templates templates = newTemplates(source);
		final Transformer transformer = templates.newTransformer();
		// The listener may still be null; DocumentTransformer then sends remarks to
		// XmlRemarkThrower instead of forwarding them.
		transformer.setErrorListener(errorListener);
		transformer.setURIResolver(uriResolver);
		return transformer;
	}

	/** @see javax.xml.transform.TransformerFactory#setAttribute(java.lang.String, java.lang.Object) */
	public void setAttribute(final String name, final Object value) throws IllegalArgumentException {
		throw new UnsupportedOperationException("TODO");
	}

	/** @see javax.xml.transform.TransformerFactory#setErrorListener(javax.xml.transform.ErrorListener) */
	public void setErrorListener(final ErrorListener listener) throws IllegalArgumentException {
		errorListener = listener;
	}

	/** @see javax.xml.transform.TransformerFactory#setURIResolver(javax.xml.transform.URIResolver) */
	public void setURIResolver(final URIResolver resolver) {
		uriResolver = resolver;
	}

	/** @see javax.xml.transform.TransformerFactory#setFeature(java.lang.String, boolean) */
	public void setFeature(final String name, final boolean value) throws TransformerConfigurationException {
		// The feature set is fixed, so every attempt to change a feature fails, whatever the name
		// or value.
		throw new TransformerConfigurationException();
	}

	/**
	 * Null until setErrorListener is called, and passed unchanged to each transformer made by
	 * newTransformer(Source).
	 */
	private ErrorListener errorListener;
	private URIResolver uriResolver;

}
