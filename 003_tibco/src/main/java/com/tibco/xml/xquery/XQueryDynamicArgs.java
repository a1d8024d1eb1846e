package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.XmlBaseContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;

/**
 * A repository of run-time values required to evaluate an XQuery or XPath expression.
 */
public interface XQueryDynamicArgs {
    /**
     * Set the base context.
     * @param baseContext
     *      the base context.
     */
    void setXmlBaseContext(XmlBaseContext baseContext);

    /**
     * Get the base context.
     * @return the base context.
     */
    XmlBaseContext getXmlBaseContext();

    /** Set the variable provider.
     * @param variableProvider
     *      the variable provider.
     */
    void setVariableProvider(VariableProvider variableProvider);

    /** Get the variable provider.
     * @return the variable provider.
     */
    VariableProvider getVariableProvider();

    /**
     * Set the XML resolver.  This resolver locates and obtains XML data.
     * @param xmlResolver
     *      the XML resolver.
     */
    void setXmlResolver(XmlResolver xmlResolver);

    /**
     * Get the XML resolver.
     * @see #setXmlResolver(XmlResolver)
     * @return the XML resolver.
     */
    XmlResolver getXmlResolver();


    /**
     * Get the load config that control which part of XML document need to load. Nodes which don't meet
     * the test should be discarded when loading expression is executed.
     *
     * @return XmlNodeTest.
     */
    XmlNodeTest getLoadConfig();

    /**
     * Set the load config that control which part of XML document need to load. Only XmlNodeTest which
     * is used to select node should be defined. All other XmlNodeTest exiting in load config would be discarded.
     *
     * @param config
     *      XmlNodeTest.
     */
    void setLoadConfig(XmlNodeTest config);
}
