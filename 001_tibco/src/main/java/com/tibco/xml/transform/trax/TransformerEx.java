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
 * This interface adds methods to those of javax.xml.transform.Transformer
 * <p> For passing XML datamodel types to the transformation.
 * <p> For passing preformed XML infoset to a handler.
 * <p> For assigning XML types and elements so that the transformation can commence at a chosen component.
 * <p> For accessing the variable context.
 * <p> For collecting remarks on the transformation.
 */

public interface TransformerEx extends SmNamespaceConsumer, XmlRemarkSupplier {

	//
	//	javax.xml.transform.Transformer methods
	//

    public void clearParameters();

    public ErrorListener getErrorListener();

    public Properties getOutputProperties();

    /**
     * Per the standard Transformer contract, this throws IllegalArgumentException when the name is
     * not a recognized output property.
     */
    public String getOutputProperty(String name) throws IllegalArgumentException;

    public Object getParameter(String name);

    public URIResolver getURIResolver();

    /**
     * Per the standard Transformer contract, a null listener is rejected with
     * IllegalArgumentException.
     */
    public void setErrorListener(ErrorListener listener) throws IllegalArgumentException;

    /**
     * Per the standard contract, passing null resets the output properties to those of the
     * stylesheet, and an unrecognized key causes IllegalArgumentException.
     */
    public void setOutputProperties(Properties oformat) throws IllegalArgumentException;

    public void setOutputProperty(String name, String value) throws IllegalArgumentException;

    /**
     * Standard parameters are keyed by String with Object values. Use setArgument for
     * namespace-qualified, sequence-typed values.
     */
    public void setParameter(String name, Object value);

    public void setURIResolver(URIResolver resolver);

    /**
     * Same signature as the standard Transformer method, so callers that hold only this interface
     * can still run a plain TrAX transformation.
     */
    public void transform(Source xmlSource, Result outputTarget) throws TransformerException;

	//
	//	Additional transformer methods
	//
    
    /**
     * Perform a transformation.
     * @param xobject the focus of the transformation.
     * @param xcHandler an XmlContentHandler receiving the result.
     * @param ocHandler an OutputConfigHandler receiving the output configuration.
     * @throws TransformerException
     * @see TransformerEx
     */
	void transform(ExprFocus xobject, XmlContentHandler xcHandler
		, OutputConfigHandler ocHandler) throws TransformerException;

    /**
     * Perform a transformation.
     * @param xobject the focus of the transformation.
     * @param anchorCursor should be set to match the focus item node
     * @param anchorIsSchemaActual true if the anchorCursor is actual to the instance document.
     * @param anchorTerm an optional anchor component for a sub-tree transformation
     * @throws TransformerException
     * @see TransformerEx
     */
    void transform(ExprFocus xobject, XmlCursor anchorCursor, boolean anchorIsSchemaActual, SmParticleTerm anchorTerm) throws TransformerException;

    /**
     * Get the value of a named argument of the transformation.
     */
	public XmlSequence getArgument(ExpandedName argName);

	/**
	 * Counterpart of getArgument. Names are ExpandedName and values are XmlSequence, unlike the
	 * String/Object pairs of setParameter.
	 */
	public void setArgument(ExpandedName argName, XmlSequence xobj);
	
	/**
	 * Pairs with setVariableContext, which sets the context used for a transform.
	 */
	public VariableContext getVariableContext();
    
    /**
     * Set the variable context for a transform
     */
    void setVariableContext(VariableContext vContext);
}
