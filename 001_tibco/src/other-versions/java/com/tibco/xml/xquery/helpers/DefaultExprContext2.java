/*
 * Expression context that supplies a small set of real values and throws
 * UnsupportedOperationException for most other operations. The implicit timezone and current
 * date-time are fixed once in the constructor, so every call on one instance sees the same moment.
 * Variables come from a provider wrapped by setVariableProvider, and indexed variable access works
 * only when the held context is an IndexedVariableProvider. Function lookup goes to the shared
 * XQueryFunctions group, while the resolver, lexical context, sequence builder factory and legacy
 * flag are plain settable fields.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.IndexedVariableProvider;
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
import com.tibco.xml.xquery.NodeSelectorFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

public final class DefaultExprContext2 implements ExprContext {

    /**
     * Defaults to the shared builder factory; setSequenceBuilderFactory stores its argument
     * without a null check.
     */
    private XmlSequenceBuilderFactory sequenceBuilderFactory = BuilderFactory.SINGLETON;
    /**
     * Starts as the empty variable context, and setVariableProvider only ever replaces it with a
     * newly built wrapper, so getInScopeVariables never returns null.
     */
    private VariableContext variableContext = EmptyVariableContext.INSTANCE;
    
    /**
     * Holds either a resolver set directly or a URIResolver wrapped by setURIResolver; whichever
     * setter ran last wins, and it stays null until one of them is called.
     */
    private XmlResolver xmlResolver; // Hide URIResolver->XMLResolver transform
    /**
     * Changed only by setLexicalContext; it starts null, so the first swap returns null as the
     * previous context.
     */
    private XmlLexicalContext lexicalContext;
    
    /**
     * Plain flag read back by isLegacyMode; nothing else in this class consults it.
     */
    private boolean legacyMode = false;

    // TODO: is this the correct way to populate the implicit timezone and current date-time value?
    private final XsDayTimeDuration implicitTimezone;
    /**
     * Both fields are final and derived from one Date, so the timezone offset and the current
     * date-time agree and stay the same for the life of the instance.
     */
    private final XsDateTime currentDateTime;

    public DefaultExprContext2() {
        // A single Date is taken so the default zone's offset is looked up for the same instant
        // that the date-time then records.
        final Date d = new Date();
        implicitTimezone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), d);
        currentDateTime = new XsDateTime(d, implicitTimezone);
    }

    /**
     * @see ExprContext#getInScopeVariables()
     */
    public VariableContext getInScopeVariables() {
        return variableContext;
    }

    /**
     * Exposes the given provider's variables as the in-scope variables.
     */
    public void setVariableProvider(VariableProvider vf) {
        // Each call builds a new wrapper around the provider and drops the previous context, so
        // later indexed lookups depend on whether that wrapper is an IndexedVariableProvider.
        this.variableContext = new ReadOnlyVariableContext(vf);
    }

    /**
     * @see ExprContext#getLocalVariableByIndex(int)
     */
    public XmlSequence getLocalVariableByIndex(int index) {
        // Any other context type makes the call throw UnsupportedOperationException instead of
        // returning a sequence.
        if (variableContext instanceof IndexedVariableProvider) {
            IndexedVariableProvider ivp = (IndexedVariableProvider) variableContext;
            return ivp.getVariableSequence(index);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * @see ExprContext#getGlobalVariableByIndex(int)
     */
    public XmlSequence getGlobalVariableByIndex(int index) {
        // Same type check as the local lookup, but this one reads through getVariableSequenceAt
        // rather than getVariableSequence.
        if (variableContext instanceof IndexedVariableProvider) {
            IndexedVariableProvider ivp = (IndexedVariableProvider) variableContext;
            return ivp.getVariableSequenceAt(index);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * @see ExprContext#pushVariableStack()
     */
    public void pushVariableStack() {
        // The variable stack, current item and group, and mode operations all throw; this context
        // keeps no stack or focus state for them.
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#popVariableStack()
     */
    public void popVariableStack() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getCurrentItem()
     */
    public XmlItem getCurrentItem() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#setCurrentItem(XmlItem)
     */
    public void setCurrentItem(XmlItem item) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getCurrentGroup()
     */
    public XmlSequence getCurrentGroup() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#setCurrentGroup(XmlSequence)
     */
    public void setCurrentGroup(XmlSequence iterator) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getMode()
     */
    public ExpandedName getMode() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#setMode(ExpandedName)
     */
    public ExpandedName setMode(ExpandedName mode) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#implicitTimezoneFunction()
     */
    public XsDayTimeDuration implicitTimezoneFunction() {
        // Returns the value fixed in the constructor, not a fresh lookup of the default zone.
        return implicitTimezone;
    }

    /**
     * @see ExprContext#currentDateTimeFunction()
     */
    public XsDateTime currentDateTimeFunction() {
        // Gives the same instant on every call, so repeated current date-time reads through one
        // context agree.
        return currentDateTime;
    }

    /**
     * @see ExprContext#collectionFunction(java.lang.String)
     */
    public XmlSequence collectionFunction(String uri) {
        // The collection, document, input, key, sort, trace, invoke and error operations below all
        // throw UnsupportedOperationException, and so does getKeyManagementSystem.
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#documentFunction(XmlSequence, XmlSequence)
     */
    public XmlSequence documentFunction(XmlSequence uris, XmlSequence baseUri) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#inputFunction()
     */
    public XmlSequence inputFunction() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#keyFunction(ExpandedName, XmlSequence, XmlTreeNode)
     */
    public XmlSequence keyFunction(ExpandedName name, XmlSequence value, XmlTreeNode doc) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getKeyManagementSystem()
     */
    public NodeSelectorFactory getKeyManagementSystem() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#sortFunction(ExpandedName, XmlSequence)
     */
    public XmlSequence sortFunction(ExpandedName uri, XmlSequence collation) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#traceFunction(XmlSequence, java.lang.String)
     */
    public XmlSequence traceFunction(XmlSequence value, String label) {
        throw new UnsupportedOperationException();

    }

    /**
     * @see ExprContext#invoke(ExpandedName, XmlSequence[])
     */
    public XmlSequence invoke(ExpandedName uri, XmlSequence[] arguments) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#error()
     */
    public void error() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#error(XmlItem)
     */
    public void error(XmlItem item) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#message(XmlSequence, boolean)
     */
    public void message(XmlSequence value, boolean terminate) {
    }

    /**
     * @see ExprContext#setLexicalContext(XmlLexicalContext)
     */
    public XmlLexicalContext setLexicalContext(XmlLexicalContext newLexicalContext) {
        // Returns the context being replaced so a caller can restore it afterwards: setting A and
        // then B returns A, and setting A again returns B.
        XmlLexicalContext previous = lexicalContext;
        lexicalContext = newLexicalContext;
        return previous;
    }
    
    /**
     * @see ExprContext#prolog(XmlLexicalContext)
     */
    public void prolog(XmlLexicalContext config) {
        // Prolog, component provider and load config all throw, so code that reads getLoadConfig,
        // as NodeRuleEvaluator does through its ExprContext, fails when handed this context.
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getComponentProvider()
     */
    public SmComponentProvider getComponentProvider() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getLoadConfig()
     */
    public XmlNodeTest getLoadConfig() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#isFunctionAvailable(ExpandedName, int)
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        // Answered by the shared XQueryFunctions group, the same one getInScopeFunctions returns,
        // so the two agree.
        return XQueryFunctions.getInstance().isFunctionAvailable(name, arity);
    }

    // ///////////////////////////////////////////
    // implementation-defined properties
    // ///////////////////////////////////////////

    /**
     * @see ExprContext#getSequenceBuilderFactory()
     */
    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return sequenceBuilderFactory;
    }

    /**
     * No null check: the value is stored and later returned exactly as given.
     */
    public void setSequenceBuilderFactory(XmlSequenceBuilderFactory sequenceBuilderFactory) {
        this.sequenceBuilderFactory = sequenceBuilderFactory;
    }

    /**
     * @see ExprContext#getURIResolver()
     */
    public URIResolver getURIResolver() {
        // The URIResolver cannot be read back; only its wrapped XmlResolver form is kept.
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#setURIResolver(URIResolver)
     */
    public void setURIResolver(URIResolver xmlResolver) {
        // Wraps the URIResolver in a UriXmlResolver and overwrites any resolver stored by
        // setXmlResolver.
        this.xmlResolver = new UriXmlResolver(xmlResolver);
    }

    /**
     * Returns whichever resolver was stored last, or null if neither setter has been called.
     */
    public XmlResolver getXmlResolver() {
        return xmlResolver;
    }
    
    public void setXmlResolver(XmlResolver xmlResolver) {
        this.xmlResolver = xmlResolver;
    }

    /**
     * @see ExprContext#getDefaultCalendar()
     */
    public Calendar getDefaultCalendar() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getImplicitTimeZone()
     */
    public TimeZone getImplicitTimeZone() {
        // The implicit timezone is only available as a duration through implicitTimezoneFunction;
        // this TimeZone form throws.
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#resolveAtomicValueConstructor(ExpandedName)
     */
    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName type) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getInScopeFunctions()
     */
    public FunctionGroup getInScopeFunctions() {
        // Returns the shared function group, so every instance sees the same in-scope functions.
        return XQueryFunctions.getInstance();
    }

    /**
     * @see ExprContext#getBaseURI()
     */
    public String getBaseURI() {
        // Base URI, default namespaces, prefix lookups and collation URIs all throw; the stored
        // lexical context is not consulted for them.
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getDefaultNamespaceForElementAndTypeNames()
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getDefaultNamespaceForFunctionNames()
     */
    public String getDefaultNamespaceForFunctionNames() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#getPrefixForNamespaceURI(java.lang.String)
     */
    public String getPrefixForNamespaceURI(String ns) {
        throw new UnsupportedOperationException();
    }

    public String getNamespaceURIForPrefix(String prefix) {
        throw new UnsupportedOperationException();
    }

    public String getURI(String collationName) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ExprContext#isLegacyMode()
     */
    public boolean isLegacyMode() {
        // False unless setLegacyMode has changed it.
        return legacyMode;
    }

    public void setLegacyMode(boolean legacyMode) {
        this.legacyMode = legacyMode;
    }

    /**
     * @see ExprContext#isCompatibleMode()
     */
    public boolean isCompatibleMode() {
        // Unlike legacy mode, compatible mode has no stored flag, and asking for it throws.
        throw new UnsupportedOperationException();
    }

}
