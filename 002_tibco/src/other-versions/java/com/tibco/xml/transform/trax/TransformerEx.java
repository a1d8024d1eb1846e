package com.tibco.xml.transform.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.serialization.OutputConfigHandler;
import com.tibco.xml.xquery.ExprFocus;

import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

/**
 * A version of {@link javax.xml.transform.Transformer} that is aware of Schema and supports annotations.
 * 
 */
public interface TransformerEx extends XmlRemarkSupplier, SmNamespaceConsumer  {

	/**
	 * Clear all parameters (if any were set).
	 * 
	 * @see javax.xml.transform.Transformer#clearParameters()
	 */
	public void clearParameters();

	/**
	 * @see javax.xml.transform.Transformer#getErrorListener()
	 */
	public ErrorListener getErrorListener();

	/**
	 * @see javax.xml.transform.Transformer#getOutputProperties()
	 */
	public Properties getOutputProperties();

	/**
	 * @see javax.xml.transform.Transformer#getOutputProperty(java.lang.String)
	 */
	public String getOutputProperty(String name) throws IllegalArgumentException;

	/**
	 * @see javax.xml.transform.Transformer#getParameter(java.lang.String)
	 */
	public Object getParameter(String name);

	/**
	 * @see javax.xml.transform.Transformer#getURIResolver()
	 */
	public URIResolver getURIResolver();

	/**
	 * @see javax.xml.transform.Transformer#setErrorListener(javax.xml.transform.ErrorListener)
	 */
	public void setErrorListener(ErrorListener listener) throws IllegalArgumentException;

	/**
	 * @see javax.xml.transform.Transformer#setOutputProperties(java.util.Properties)
	 */
	public void setOutputProperties(Properties oformat) throws IllegalArgumentException;

	/**
	 * Set an output property for the Transformer.
	 * 
	 * @see javax.xml.transform.Transformer#setOutputProperty(java.lang.String, java.lang.String)
	 */
	public void setOutputProperty(String name, String value) throws IllegalArgumentException;

	/**
	 * @see javax.xml.transform.Transformer#setParameter(java.lang.String, java.lang.Object)
	 */
	public void setParameter(String name, Object value);

	/**
	 * @see javax.xml.transform.Transformer#setURIResolver(javax.xml.transform.URIResolver)
	 */
	public void setURIResolver(URIResolver resolver);

	/**
	 * @see javax.xml.transform.Transformer#transform(javax.xml.transform.Source, javax.xml.transform.Result)
	 */
	public void transform(Source xmlSource, Result outputTarget) throws TransformerException;

	/**
	 * A transform that a) uses an explicit initial focus, b) does not require a Result.
	 * 
	 * @param initialFocus
	 * @param out
	 * @param serializationConfig
	 * @throws TransformerException
	 */
	public void transform(ExprFocus initialFocus, XmlContentHandler out, OutputConfigHandler serializationConfig)
			throws TransformerException;

	/**
	 * A transform that a) uses an explicit initial focus, b) does not require a Result.
	 * 
	 * @param focus
	 * @param out
	 * @param typed iff true then add Schema Type information into the result.
	 * @param term the Particle Term (Element or Model Member), or null.
	 * @throws TransformerException
	 */
	public void transform(ExprFocus focus, XmlCursor out, boolean typed, SmParticleTerm term)
			throws TransformerException;

	/**
	 * Gets a named "global" variable.
	 * 
	 * @param name
	 *            the name of the variable.
	 * 
	 * @return the named variable's value. or
	 *  null if the variable was not set.
	 */
	public XmlSequence getArgument(ExpandedName name);

	/**
	 * Sets a named "global" variable. 
	 * 
	 * @param name
	 *            the name of the variable.
	 * @param value
	 *            the value of the variable.
	 */
	public void setArgument(ExpandedName name, XmlSequence value);

    /**
     * Getter paired with setVariableContext; this interface fixes no rule for a null result.
     */
    public VariableContext getVariableContext();
    
    /**
     * Replaces the context that getVariableContext returns.
     */
    public void setVariableContext(VariableContext var);


}
