/*
 * Builds transformers for DOM and SAX sources. newTransformer(Source) wraps the source in a
 * TemplatesImpl, asks it for a TransformerImpl, and copies the factory's error listener and URI
 * resolver onto that transformer. The listener and resolver are plain fields filled by their
 * setters, so each transformer gets the values current when it is created. getFeature reports
 * support for exactly the two source kinds that newTemplates accepts, and features cannot be
 * changed.
 */
package com.tibco.xml.transform;

import com.tibco.xml.transform.impl.TemplatesImpl;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

public class TransformerFactoryImpl extends TransformerFactory {

	private ErrorListener errorListener;

	private URIResolver uriResolver;

	@Override
	public Source getAssociatedStylesheet
		(Source source, String media, String title, String charset) throws
		TransformerConfigurationException
		{
		throw new UnsupportedOperationException("TODO");
		}

	@Override
	public Object getAttribute(String name) throws IllegalArgumentException {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public ErrorListener getErrorListener() {
		return errorListener;
	}

	@Override
	public boolean getFeature(String name) {
		// Returns true only for the DOM and SAX source features, which are the same two Source
		// kinds newTemplates can build from. Any other name, including null, gives false.
		if (DOMSource.FEATURE.equals(name)) {
			return true;
		} else if (SAXSource.FEATURE.equals(name)) {
			return true;
		} else
			return false;
	}

	@Override
	public void setFeature(String name, boolean value)
			throws TransformerConfigurationException {
		// Every feature change is refused, whatever the name or value, so getFeature's answers
		// stay fixed.
		throw new TransformerConfigurationException();
	}

	@Override
	public URIResolver getURIResolver() {
		return uriResolver;
	}

	@Override
	public Templates newTemplates(Source source)
			throws TransformerConfigurationException {
		// A null source matches neither branch and fails with NullPointerException at getClass().
		// Any other Source kind, such as a StreamSource, gets a TransformerConfigurationException
		// naming its class.
		if (source instanceof DOMSource) {
			return new TemplatesImpl((DOMSource) source);
		} else if (source instanceof SAXSource) {
			return new TemplatesImpl((SAXSource) source);
		} else
			throw new TransformerConfigurationException("Unknown source: "
					+ source.getClass().getName());
	}

	@Override
	public Transformer newTransformer()
	throws TransformerConfigurationException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Transformer newTransformer(Source source)
			throws TransformerConfigurationException {
		Templates templates = newTemplates(source);
		Transformer transformer = templates.newTransformer();
		// These are copied after creation, so changing the factory's listener or resolver later
		// does not affect transformers already made.
		transformer.setErrorListener(errorListener);
		transformer.setURIResolver(uriResolver);
		return transformer;
	}

	@Override
	public void setAttribute(String name, Object value)
		throws IllegalArgumentException
		{
		throw new UnsupportedOperationException("TODO");
		}

	@Override
	public void setErrorListener(ErrorListener errorListener)
			throws IllegalArgumentException {
		this.errorListener = errorListener;
	}

	@Override
	public void setURIResolver(URIResolver uriResolver) {
		this.uriResolver = uriResolver;
	}

}
