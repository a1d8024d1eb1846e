/*
 * Supplies a static context whose base URI and legacy and compatible flags are fixed when it is
 * built, while the load configuration and lexical context can be replaced later. Variable types
 * live in a private VariableTypeStack, and pushVariableStack and popVariableStack open and close
 * its scopes, so those calls must pair. In-scope functions are always the shared XQueryFunctions
 * instance, whatever the modes are.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableTypeContext;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.LexicalStaticContext;

/**
 * A static context with a fixed base URI and fixed legacy and compatible modes.
 *
 */
public class BackgroundStaticContext
    extends StaticContextSupport
    implements LexicalStaticContext {

    private final String baseUri;
    private final boolean legacyMode;
    private final boolean compatibleMode;
    /**
     * Null until setLoadConfig is called.
     */
    private XmlNodeTest loadConfig;
    private final VariableTypeStack variables;
    private XmlLexicalContext lexicalContext;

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
        return baseUri;
    }

    public VariableTypeContext getInScopeStaticVariables() {
        return variables;
    }

    public void pushVariableStack() {
        variables.enterScope();
    }

    /**
     * Closes the scope opened by the most recent pushVariableStack.
     */
    public void popVariableStack() {
        variables.exitScope();
    }

    public XmlNodeTest getLoadConfig() {
        return loadConfig;
    }

    public void setLoadConfig(XmlNodeTest loadConfig) {
        this.loadConfig = loadConfig;
    }

    /**
     * Returns the context it replaces so a caller can restore it after a nested region.
     */
    public XmlLexicalContext setLexicalContext(XmlLexicalContext lexicalContext) {
        XmlLexicalContext prev = this.lexicalContext;
        this.lexicalContext = lexicalContext;
        return prev;
    }

    public XmlLexicalContext getLexicalContext() {
        return lexicalContext;
    }

    public BackgroundStaticContext(String baseUri, boolean legacyMode, boolean compatibleMode) {
        this.loadConfig = null; // default
        this.variables = new VariableTypeStack();
        this.baseUri = baseUri;
        this.legacyMode = legacyMode;
        this.compatibleMode = compatibleMode;
    }
}
