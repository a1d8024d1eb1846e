package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.serialization.OutputConfigHandler;
import com.tibco.xml.transform.model.TmHasOutputProperties;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprPlanFormat;

import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * A compiled expression is one which has compiled into an executable form. The executable holds
 * the information required at execution time of the expression.  
 * 
 */

public interface XQueryExecutable extends TmHasOutputProperties {

    /**
     * Execute this compiled expression against the initialContextNode. The result of 
     * the execution is put in to the outputHandler.
     * @param initialContextNode the initial context node for the evaluation of the expression
     * @param outputHandler the handler that is the target of the evaluated expression. 
     * @throws TransformerException Thrown if the evaluation of the expression has some error.
     * @throws SAXException Thrown by the output handler.
     */
    public void serializeContent(XmlBindingContext initialContextNode, XmlContentHandler outputHandler) throws TransformerException, SAXException;
    
    /**
     * Execute this compiled expression against the initialContextNode. The result of 
     * the execution is put in to the outputHandler.
     * @param initialContextNode the initial context node for the evaluation of the expression
     * @param outputHandler the handler that is the target of the evaluated expression. 
     * @throws TransformerException Thrown if the evaluation of the expression has some error.
     * @throws SAXException Thrown by the output handler.
     */
    public void serializeSequence(XmlBindingContext initialContextNode, XmlSequenceHandler outputHandler) throws TransformerException, SAXException;
    
    /**
     * Configure the provided output config handler.
     * @param output          The output properties consumer.
     */
	void configureOutput(OutputConfigHandler output);
	
	/**
	 * Wrap the given XmlContentHandler in another XmlContentHandler.
	 * @param rawResult  Raw result handler.
	 * @return an XmlContentHandler
	 */
	XmlContentHandler wrapHandler(XmlContentHandler rawResult);
	
	/**
	 * Returns the result type.
	 * @return a CompiledExprPlan
	 */
    CompiledExprPlan getResultType();

    /**
     * Looks up a declaration by name. FunctionCallResolver forwards its own lookupDeclaration
     * calls to this method.
     */
    public TemplateRule lookupDeclaration(ExpandedName name);
    
    /**
     * Runs with an explicit context item and named parameters. paramName[i] pairs with
     * paramValue[i], so both arrays are read by the same index. The result goes to output, not to
     * a return value.
     */
    public void executeWithParams(
    		XmlSequence contextItem, 
    		ExpandedName[] paramName, 
    		XmlSequence[] paramValue, 
    		ExprContext context, 
    		XmlSequenceHandler output)
    	throws ExprException, SAXException;

	/**
	 * Writes the execution plan in the given format to output. Handler errors surface as
	 * SAXException.
	 */
	void showplan(XmlSequenceHandler output, ExprPlanFormat format) throws SAXException;

}
