/*
 * Provides a static context whose function set is the shared XQuery function group and whose
 * namespace behaviour comes from the background serialization context it extends. The base URI and
 * the legacy and compatible mode flags are fixed at construction. The load configuration and the
 * lexical context can be replaced later. Static variable scopes live in one StaticVariableSupport
 * object, and pushVariableStack and popVariableStack both forward to it.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext2;

/**
 * *** not API *** A BackgroundStaticContext represents the static context with nothing in it but the background context.
 */
public class BackgroundStaticContext extends BackgroundSerializationContext implements StaticContext2 {

    /**
     * The base URI.
     */
    private final String baseURI;
    private final boolean legacyMode;
    private final boolean compatibleMode;

    /**
     * Starts null, so getLoadConfig returns null until setLoadConfig is called.
     */
    private XmlNodeTest loadConfig = null;
    private final StaticVariableSupport variableSupport = new StaticVariableSupport();
    private XmlLexicalContext lexicalContext;

    /**
     * Constructor; stores the base URI and the modes.
     * 
     * @param baseURI the base URI
     */
    public BackgroundStaticContext(String baseURI, boolean legacyMode, boolean compatibleMode) {
        this.baseURI = baseURI;
        this.legacyMode = legacyMode;
        this.compatibleMode = compatibleMode;
    }
    
    public boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isCompatibleMode() {
        return compatibleMode;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.StaticContext#getInScopeFunctions()
     */
    public FunctionGroup getInScopeFunctions() {
        // Every instance returns the same shared function group, whatever base URI or modes it was
        // built with.
        return XQueryFunctions.getInstance();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.StaticContext#getBaseURI()
     */
    public String getBaseURI() {
        return baseURI;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.StaticContext2#getInScopeStaticVariables()
     */
    public StaticVariableContext getInScopeStaticVariables() {
        // Returns the field itself rather than a copy, so the scopes pushed and popped here are
        // the ones a caller sees.
        return variableSupport;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.StaticContext2#pushVariableStack()
     */
    public void pushVariableStack() {
        variableSupport.pushContext();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.StaticContext2#popVariableStack()
     */
    public void popVariableStack() {
        variableSupport.popContext();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.StaticContext2#getLoadConfig()
     */
    public XmlNodeTest getLoadConfig() {
        return loadConfig;
    }

    public void setLoadConfig(XmlNodeTest loadConfig) {
        this.loadConfig = loadConfig;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.StaticContext2#setLexicalContext(com.tibco.xml.data.primitive.XmlLexicalContext)
     */
    public XmlLexicalContext setLexicalContext(XmlLexicalContext lexicalContext) {
        // Returns the previous lexical context so a caller can restore it after a nested region;
        // the first call returns null.
        XmlLexicalContext currentLexicalContext = this.lexicalContext;
        this.lexicalContext = lexicalContext;
        return currentLexicalContext;
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.StaticContext#getLexicalContext()
     */
    public XmlLexicalContext getLexicalContext() {
        return lexicalContext;
    }


}
