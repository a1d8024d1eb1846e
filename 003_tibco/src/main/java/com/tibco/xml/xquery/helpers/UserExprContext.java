/*
 * Provides a small expression context that supplies variables, a sequence builder factory, an XML
 * resolver, a lexical context, a legacy flag and the standard XQuery function set; most other
 * context operations throw UnsupportedOperationException. The clock values are captured once at
 * construction, so on one instance currentDateTimeFunction and implicitTimezoneFunction return the
 * same moment and offset on every call. setInScopeVariables wraps the variable provider read-only
 * and also keeps the raw provider so the index-based getters can reach it.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.VariableProvider2;
import com.tibco.xml.channel.variable.helpers.EmptyVariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.datamodel.nodes.BuilderFactory;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.KeyManagementSystem;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

/**
 * Context supplied when interpretting expressions
 * 
 */
public final class UserExprContext implements ExprContext {

    /**
     * Null until setURIResolver or setXmlResolver is called, so getXmlResolver returns null before
     * then.
     */
    private XmlResolver xmlResolver;
    private XmlSequenceBuilderFactory builderFactory = BuilderFactory.SINGLETON;
    /**
     * Stays an empty context until setInScopeVariables replaces it.
     */
    private VariableContext inScopeVariables = EmptyVariableContext.SINGLETON;
    /**
     * The same provider wrapped in inScopeVariables, kept unwrapped for the index-based getters.
     */
    private VariableProvider variableProvider;
    private XmlLexicalContext lexicalContext;
    private boolean legacyMode = false;

    private final XsDayTimeDuration implicitTimezone;
    private final XsDateTime currentDateTime;
    
    public UserExprContext() {
        // One Date feeds both values, so the offset is the one the JVM default zone has at that
        // moment, and the date-time carries that same offset.
        Date now = new Date();
        implicitTimezone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), now);
        currentDateTime = new XsDateTime(now, implicitTimezone);
    }

    public VariableContext getInScopeVariables() {
        return inScopeVariables;
    }
    
    public void setInScopeVariables(VariableProvider variableProvider) {
        // Both fields are replaced together, so a later call drops the earlier provider entirely.
        inScopeVariables = new ReadOnlyVariableContext(variableProvider);
        this.variableProvider = variableProvider;
    }
    
    /**
     * Indexed access works only when the provider set by setInScopeVariables implements
     * VariableProvider2; otherwise it throws.
     */
    public XmlSequence getLocalVariableByIndex(int index) {
        if (variableProvider instanceof VariableProvider2) {
            VariableProvider2 vcc = (VariableProvider2) variableProvider;
            return vcc.getLocalVariableByIndex(index);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Follows the same rule as getLocalVariableByIndex: a provider that is not a
     * VariableProvider2, null included, makes this throw.
     */
    public XmlSequence getGlobalVariableByIndex(int index) {
        if (variableProvider instanceof VariableProvider2) {
            VariableProvider2 vcc = (VariableProvider2) variableProvider;
            return vcc.getGlobalVariableByIndex(index);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * No variable stack is kept here, so both push and pop throw.
     */
    public void pushVariableStack() {
        throw new UnsupportedOperationException();        
    }
    
    public void popVariableStack() {
        throw new UnsupportedOperationException();        
    }

    /**
     * Current item, current group and mode are not held, so each of their getters and setters
     * throws.
     */
    public XmlItem getCurrentItem() {
        throw new UnsupportedOperationException();
    }

    public void setCurrentItem(XmlItem item) {
        throw new UnsupportedOperationException();
    }

    public XmlSequence getCurrentGroup() {
        throw new UnsupportedOperationException();
    }

    public void setCurrentGroup(XmlSequence sequence) {
        throw new UnsupportedOperationException();
    }

    public ExpandedName getMode() {
        throw new UnsupportedOperationException();
    }

    public ExpandedName setMode(ExpandedName modeName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the offset captured at construction, which stays fixed for the life of the instance
     * even if the default zone changes.
     */
    public XsDayTimeDuration implicitTimezoneFunction() {
        return implicitTimezone;
    }

    public XsDateTime currentDateTimeFunction() {
        return currentDateTime;
    }

    public XmlSequence collectionFunction(String uri) {
        throw new UnsupportedOperationException();
    }

    public XmlSequence documentFunction(XmlSequence uris, XmlSequence baseUri) {
        throw new UnsupportedOperationException();
    }

    public XmlSequence inputFunction() {
        throw new UnsupportedOperationException();
    }

    public XmlSequence keyFunction(ExpandedName name, XmlSequence arg, XmlTreeNode operand) {
        throw new UnsupportedOperationException();
    }

    public KeyManagementSystem getKeyManagementSystem() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sorting, tracing, key lookup, dynamic invocation and error raising are likewise unavailable
     * here.
     */
    public XmlSequence sortFunction(ExpandedName order, XmlSequence sequence) {
        throw new UnsupportedOperationException();
    }

    public XmlSequence traceFunction(XmlSequence sequence, String label) {
        throw new UnsupportedOperationException();
    }

    public XmlSequence invoke(ExpandedName name, XmlSequence[] arguments) {
        throw new UnsupportedOperationException();
    }
    
    public void error() {
        throw new UnsupportedOperationException();
    }

    public void error(XmlItem errorObject) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Messages are ignored, and terminate has no effect.
     */
    public void message(XmlSequence xmlSequence, boolean terminate) {
    }
    
    /**
     * Returns the previous context, which is null on first use, so a caller can restore it
     * afterwards.
     */
    public XmlLexicalContext setLexicalContext(XmlLexicalContext newCtx) {
        XmlLexicalContext oldCtx = lexicalContext;
        lexicalContext = newCtx;
        return oldCtx;
    }
    
    public void prolog(XmlLexicalContext context) {
        throw new UnsupportedOperationException();
    }
    
    public SmComponentProvider getComponentProvider() {
        throw new UnsupportedOperationException();
    }
    
    public XmlNodeTest getLoadConfig() {
        throw new UnsupportedOperationException();
    }

    /**
     * Both the availability check and getInScopeFunctions use the shared XQueryFunctions instance,
     * so this class offers no way to add other functions.
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        return XQueryFunctions.getInstance().isFunctionAvailable(name, arity);
    }

    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return builderFactory;
    }
    
    public void setXmlSequenceBuilderFactory(XmlSequenceBuilderFactory builderFactory) {
        this.builderFactory = builderFactory;
    }

    public URIResolver getURIResolver() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Wraps the URI resolver so documents load through getXmlResolver; getURIResolver still
     * throws, so the URI resolver cannot be read back.
     */
    public void setURIResolver(URIResolver uriResolver) {
        this.xmlResolver = new XmlResolverOnURIResolver(uriResolver);
    }

    /**
     * Get the xml resolver to resolve the document reference
     */
    public XmlResolver getXmlResolver() {
        return xmlResolver;
    }
    
    /**
     * Replaces any resolver installed by setURIResolver.
     */
    public void setXmlResolver(XmlResolver xmlResolver) {
        this.xmlResolver = xmlResolver;
    }

    public Calendar getDefaultCalendar() {
        throw new UnsupportedOperationException();
    }

    public TimeZone getImplicitTimeZone() {
        throw new UnsupportedOperationException();
    }

    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName name) {
        throw new UnsupportedOperationException();
    }
    
    public FunctionGroup getInScopeFunctions() {
        return XQueryFunctions.getInstance();
    }

    public String getBaseURI() {
        throw new UnsupportedOperationException();
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        throw new UnsupportedOperationException();
    }

    public String getDefaultNamespaceForFunctionNames() {
        throw new UnsupportedOperationException();
    }

    public String getPrefixForNamespaceURI(String namespaceURI) {
        throw new UnsupportedOperationException();
    }

    public String getNamespaceURIForPrefix(String prefix) {
        throw new UnsupportedOperationException();
    }
    
    public String getURI(String prefix) {
        throw new UnsupportedOperationException();
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }
    

    /**
     * The flag is only stored; within this class only isLegacyMode reads it.
     */
    public void setLegacyMode(boolean legacyMode) {
        this.legacyMode = legacyMode;
    }

    public boolean isCompatibleMode() {
        throw new UnsupportedOperationException();
    }

}
