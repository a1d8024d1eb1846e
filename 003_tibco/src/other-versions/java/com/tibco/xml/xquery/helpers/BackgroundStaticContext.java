/*
 * Supplies a static context for compiling expressions when no evaluation context exists. Namespace
 * defaults come from the serialization superclass, and the constructor fixes the base URI and the
 * legacy and compatible flags. In-scope functions are always the shared XQueryFunctions group.
 * Variable scopes live in one StaticVariableSupport whose pushContext and popContext back
 * pushVariableStack and popVariableStack, so pushes and pops should be paired.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext2;

public class BackgroundStaticContext extends BackgroundSerializationContext implements StaticContext2 {

    final private String baseUri;
    final private boolean legacyMode;
    final private boolean compatibleMode;
    /**
     * Stays null until setLoadConfig is called.
     */
    private XmlNodeTest loadConfig = null;
    private final StaticVariableSupport staticVariables = new StaticVariableSupport();
    private XmlLexicalContext lexicalContext;

    public BackgroundStaticContext(String baseUri, boolean legacyMode, boolean compatibleMode) {
        super();
        this.baseUri = baseUri;
        this.legacyMode = legacyMode;
        this.compatibleMode = compatibleMode;
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isCompatibleMode() {
        return compatibleMode;
    }

    public FunctionGroup getInScopeFunctions() {
        return XQueryFunctions.getInstance();
    }    

    public String getBaseURI() {
        return this.baseUri;
    }

    public StaticVariableContext getInScopeStaticVariables() {
        return this.staticVariables;
    }
    
    public void pushVariableStack() {
        staticVariables.pushContext();
    }
    
    public void popVariableStack() {
        staticVariables.popContext();
    }

    public XmlNodeTest getLoadConfig() {
        return loadConfig;
    }

    /**
     * @param loadConfig the loadConfig to set
     */
    public void setLoadConfig(XmlNodeTest loadConfig) {
        this.loadConfig = loadConfig;
    }

    /**
     * Returns the context it replaced so a caller can restore it after a nested scope; setting A
     * and then B returns null and then A.
     */
    public XmlLexicalContext setLexicalContext(XmlLexicalContext context) {
        XmlLexicalContext old = this.lexicalContext;
        this.lexicalContext = context;
        return old;
    }
    
    public XmlLexicalContext getLexicalContext() {
        return this.lexicalContext;
    }

}
