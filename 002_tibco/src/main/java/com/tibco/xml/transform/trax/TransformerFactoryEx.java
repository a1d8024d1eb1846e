package com.tibco.xml.transform.trax;

import com.tibco.xml.xquery.FunctionGroup;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;

/**
 * An interface that defines functionality for a transformer factory in addition to the JAXP TransformerFactory.
 */
public interface TransformerFactoryEx {

	/**
	 * @see javax.xml.transform.TransformerFactory#getErrorListener()
	 */
	public abstract ErrorListener getErrorListener();
	
	/**
	 * @see javax.xml.transform.TransformerFactory#setErrorListener(javax.xml.transform.ErrorListener)
	 */
	public abstract void setErrorListener(ErrorListener listener) throws IllegalArgumentException;
	
	/**
	 * @see javax.xml.transform.TransformerFactory#getURIResolver()
	 */
	public abstract URIResolver getURIResolver();
	
	/**
	 * @see javax.xml.transform.TransformerFactory#setURIResolver(javax.xml.transform.URIResolver)
	 */
	public abstract void setURIResolver(URIResolver resolver);

	/**
	 * @return returns all Functions available to the XQuery code.
	 */
	public FunctionGroup getExternalFunctions();

	/**
	 * @param functionGroup the functionGroup to set.
	 */
	public void setExternalFunctions(FunctionGroup functionGroup);
	
	
	/**
	 * @see javax.xml.transform.TransformerFactory#getFeature(java.lang.String)
	 */
	public boolean getFeature(String name);
	
	/**
	 * @see javax.xml.transform.TransformerFactory#newTemplates(javax.xml.transform.Source)
	 */
	public abstract Templates newTemplates(Source source) throws TransformerConfigurationException;
	
	/**
	 * @see javax.xml.transform.TransformerFactory#newTransformer(javax.xml.transform.Source)
	 */
	public abstract Transformer newTransformer(Source source) throws TransformerConfigurationException;

}
