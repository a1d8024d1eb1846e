package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.XmlBaseContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;

/**
 * Default implementation for DynamicArgs interface.
 *
 * @see XQueryDynamicArgs
 */
class DefaultXQueryDynamicArgs
        implements XQueryDynamicArgs {
    /**
     * Every field starts null and no defaults are substituted here. Each getter returns null until
     * its setter is called, and setters accept null.
     */
    private XmlBaseContext baseContext;
    private VariableProvider variableProvider;
    private XmlResolver xmlResolver;
    private XmlNodeTest loadConfig;

    /**
     * Default constructor.
     */
    public DefaultXQueryDynamicArgs() {
        baseContext = null;
        variableProvider = null;
        xmlResolver = null;
        loadConfig = null;
    }

    /**
     * Set the base URI context.
     *
     * @param baseContext the base URI context.
     */
    public void setXmlBaseContext(XmlBaseContext baseContext) {
        this.baseContext = baseContext;
    }

    /**
     * Get the base URI context.
     *
     * @return the base URI context.
     */
    public XmlBaseContext getXmlBaseContext() {
        return baseContext;
    }

    /**
     * Set the variable provider.
     *
     * @param variableProvider the variable provider.
     */
    public void setVariableProvider(VariableProvider variableProvider) {
        this.variableProvider = variableProvider;
    }

    /**
     * Get the variable provider.
     *
     * @return the variable provider.
     */
    public VariableProvider getVariableProvider() {
        return variableProvider;
    }

    /**
     * Set the XML resolver.
     *
     * @param xmlResolver the XML resolver.
     */
    public void setXmlResolver(XmlResolver xmlResolver) {
        this.xmlResolver = xmlResolver;
    }

    /**
     * Get the XML resolver.
     *
     * @return the XML resolver.
     */
    public XmlResolver getXmlResolver() {
        return xmlResolver;
    }

    /**
     * Get the loading config.
     *
     * @return XmlNodeTest
     */
    public XmlNodeTest getLoadConfig() {
        return loadConfig;
    }

    /**
     * Set the loading config.
     *
     * @param loadConfig the loading config.
     */
    public void setLoadConfig(XmlNodeTest loadConfig) {
        // Stored by reference without filtering; the getter returns the same object.
        this.loadConfig = loadConfig;
    }
}
