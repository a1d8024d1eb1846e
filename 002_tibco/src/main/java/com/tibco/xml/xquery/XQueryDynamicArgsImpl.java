package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.XmlBaseContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;

/**
 * Centralized container for dynamic arguments whose values are required by various XPath engine
 * methods for evaluation of expressions.
 * 
 */
class XQueryDynamicArgsImpl implements XQueryDynamicArgs {
	
	/**
	 * All four fields start null, and every setter accepts null, so each getter may return null.
	 * XQueryExprImpl builds a new evaluation context from this object on every call, so a change
	 * here applies from the next evaluation.
	 */
	private XmlBaseContext xmlBaseContext = null;
	private VariableProvider variableProvider = null;
	private XmlResolver xmlResolver = null;
	private XmlNodeTest loadConfig = null;
	
    /**
     * Set the <code>XmlBaseContext</code> to be used for resolving resource references.
     * 
     * @param xmlBaseContext XmlBaseContext
     */
	@Override
	public void setXmlBaseContext(XmlBaseContext xmlBaseContext) {
		// XQueryExprImpl reads this value to build the lexical context through
		// LexicalContextAdapter.
		this.xmlBaseContext = xmlBaseContext;
	}
	
    /**
     * Get the <code>XmlBaseContext</code> to be used for resolving resource references.
     * 
     * @return XmlBaseContext
     */
	@Override
	public XmlBaseContext getXmlBaseContext() {
		return xmlBaseContext;
	}
	
    /**
     * Set the <code>VariableProvider</code> to be used to get values of $variables for the XQuery evaluation.
     *
     * @param variableProvider supplies the values of $variables. May be null.
     */
	@Override
	public void setVariableProvider(VariableProvider variableProvider) {
		this.variableProvider = variableProvider;
	}
	
    /**
     * Get the <code>VariableProvider</code> to be used to get values of $variables for the XQuery evaluation.
     *
     * @return variableProvider. May return null.
     */
	@Override
	public VariableProvider getVariableProvider() {
		return variableProvider;
	}
	
    /**
     * Set the <code>XmlResolver</code> to be used to get resources referenced from the XQuery.
     *
     * @param xmlResolver the URI resolver. May be null.
     */
	@Override
	public void setXmlResolver(XmlResolver xmlResolver) {
		// Passed unchanged to BindingEnvironment for each evaluation, even when null.
		this.xmlResolver = xmlResolver;
	}
	
    /**
     * Get the <code>XmlResolver</code> to be used to get resources referenced from the XQuery.
     *
     * @return the XmlResolver. May return null.
     */
	@Override
	public XmlResolver getXmlResolver() {
		return xmlResolver;
	}
	
    /**
     * Get the <code>XmlNodeTest</code> to be used for filtering nodes loaded from an external resource.
     *
     * @return the XmlNodeTest. May return null.
     */
	@Override
	public XmlNodeTest getLoadConfig() {
        // XQueryExprImpl passes this value to DefaultExprContext2 when it creates each evaluation
        // context.
        return loadConfig;
    }
	
    /**
     * Set the <code>XmlNodeTest</code> to be used for filtering nodes loaded from an external resource.
     *
     * @param loadConfig XmlNodeTest to set. May be null.
     */
	public void setLoadConfig(XmlNodeTest loadConfig) {
        this.loadConfig = loadConfig;
    }

}
