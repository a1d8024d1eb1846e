/*
 * Implements the evaluation context by forwarding nearly every call to a DefaultExprContext2 built
 * in the constructor, which receives an inner binding environment and an inner binding context.
 * Two pieces of state stay here. The URI resolver is kept in the binding environment. A variable
 * context set by pushVariableStack(VariableContext) is read by the binding context for variable
 * lookups. The binding environment picks an XPath 1.0 or XQuery 1.0 serializer from the legacy
 * mode flag, read at call time from this outer object. Remarks of any level are dropped by the
 * binding context, and its message method always throws.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.binding.XmlBindingException;
import com.tibco.xml.channel.remark.XmlRemarkLogicalContextProvider;
import com.tibco.xml.channel.remark.XmlRemarkPhysicalContextProvider;
import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XmlLoadConfig;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.ExprContext2;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionHandler;
import com.tibco.xml.xquery.ExprExceptionSupplier;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.KeyManagementSystem;
import com.tibco.xml.xquery.serialization.XQuery10Serializer;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

/**
 * *** not API *** A DefaultExprContext .
 */
public class DefaultExprContext implements ExprContext2, ExprExceptionSupplier {

    /**
     * Built once in the constructor and never replaced; all public methods but three forward
     * straight to it.
     */
    private final DefaultExprContext2 context2;
    
    /**
     * Created by the field initializer before the constructor body runs, so it already exists when
     * handed to context2; it holds the URI resolver used by getURIResolver, setURIResolver and
     * getXmlResolver.
     */
    private final ExprBindingEnv bindingEnv = new ExprBindingEnv();
    
    /**
     * Null until pushVariableStack(VariableContext) is called; the binding context answers
     * variable lookups from it, and while it is null every name gives null and containsKey gives
     * false.
     */
    private VariableContext variableContext;

    public DefaultExprContext() {
        // ExprBindingContext is an inner class, so the instance made here reads this object's
        // variableContext field at each lookup rather than a value captured now, and a later push
        // is seen at once.
        this.context2 = new DefaultExprContext2(null, null, bindingEnv, new ExprBindingContext());
    }
    
    /**
     * Binding callbacks for context2: trace returns its sequence unchanged, the five remark
     * methods ignore their input and never throw, and the focus it reports is empty, with no item,
     * size 0 and no position.
     */
    private class ExprBindingContext implements XmlBindingContext {

        public XmlSequence trace(XmlSequence seq, String message) {
            return seq;
        }

        /**
         * Any message request fails with UnsupportedOperationException carrying this class's name,
         * even when terminate is false.
         */
        public void message(XmlSequence sequence, boolean terminate) {
            throw new UnsupportedOperationException(ExprBindingContext.class.getName());
        }

        public void fatalError(XmlRemarkLogicalContextProvider logicalContext, XmlRemarkPhysicalContextProvider physicalContext, Exception exception, String message)
                throws XmlBindingException {
        }

        public void error(XmlRemarkLogicalContextProvider logicalContext, XmlRemarkPhysicalContextProvider physicalContext, Exception exception, String message)
                throws XmlBindingException {
        }

        public void warning(XmlRemarkLogicalContextProvider logicalContext, XmlRemarkPhysicalContextProvider physicalContext, Exception exception, String message)
                throws XmlBindingException {
        }

        public void info(XmlRemarkLogicalContextProvider logicalContext, XmlRemarkPhysicalContextProvider physicalContext, Exception exception, String message)
                throws XmlBindingException {
        }

        public void remark(XmlRemarkLogicalContextProvider logicalContext, XmlRemarkPhysicalContextProvider physicalContext, Exception exception, String message)
                throws XmlBindingException {
        }

        /**
         * Always reports no item, whatever item the outer context holds through setCurrentItem.
         */
        public XmlItem getContextItem() {
            return null;
        }

        public int getContextPosition() {
            throw new IllegalStateException();
        }

        public int getContextSize() {
            return 0;
        }

        /**
         * Delegates to the most recently pushed variable context; with none pushed, every name
         * gives null.
         */
        public XmlSequence getVariableValue(ExpandedName expandedName) {
            return variableContext != null ? variableContext.getVariableValue(expandedName) : null;
        }

        public boolean containsKey(ExpandedName expandedName) {
            // Returns false rather than throwing when no variable context has been pushed.
            return variableContext != null ? variableContext.containsKey(expandedName) : false;
        }
        
    }

    /**
     * Binding environment handed to context2; it supplies no function group or namespace provider,
     * only the URI resolver and a serializer choice.
     */
    private class ExprBindingEnv implements XmlBindingEnv {
        /**
         * Null until setURIResolver is called on the outer context.
         */
        private URIResolver uriResolver;

        /* (non-Javadoc)
         * @see com.tibco.xml.binding.XmlBindingEnv#getFunctionGroup()
         */
        public FunctionGroup getFunctionGroup() {
            // Always null; this environment contributes no functions.
            return null;
        }

        /* (non-Javadoc)
         * @see com.tibco.xml.binding.XmlBindingEnv#getNamespaceProvider()
         */
        public SmNamespaceProvider getNamespaceProvider() {
            return null;
        }

        /**
         * These two accessors are what the outer getURIResolver and setURIResolver use.
         */
        public URIResolver getURIResolver2() {
            return uriResolver;
        }

        public void setURIResolver2(URIResolver uriResolver) {
            this.uriResolver = uriResolver;
        }

        /* (non-Javadoc)
         * @see com.tibco.xml.binding.XmlBindingEnv#getXmlResolver()
         */
        public XmlResolver getXmlResolver() {
            // Builds a new wrapper on each call around the current resolver, so a resolver set
            // later is picked up by the next call; with no resolver set, the wrapper is given
            // null.
            return new XmlResolverOnURIResolver(uriResolver);
        }

        public XmlAtomicValueSerializer selectSerializer() {
            // Chosen at each call from the outer context's legacy flag, so setLegacyMode switches
            // serializers for later calls: true gives the XPath 1.0 serializer, false the XQuery
            // 1.0 one.
            return (isLegacyMode()) ? XPath10Serializer.getInstance() : XQuery10Serializer.getInstance();
        }

    }

    /**
     * Static and in-scope variables both come from context2, not from the variable context stored
     * by pushVariableStack(VariableContext); that one is reachable only through the binding
     * context's lookups.
     */
    public StaticVariableContext getInScopeStaticVariables() {
        return context2.getInScopeStaticVariables();
    }

    public VariableContext getInScopeVariables() {
        return context2.getInScopeVariables();
    }

    public XmlSequence getLocalVariableByIndex(int index) {
        return context2.getLocalVariableByIndex(index);
    }

    public XmlSequence getGlobalVariableByIndex(int index) {
        return context2.getGlobalVariableByIndex(index);
    }

    /**
     * Unlike the no-argument overload, this never reaches context2; it replaces the stored
     * variable context outright, so a second push overwrites the first and popVariableStack does
     * not restore it.
     */
    public void pushVariableStack(VariableContext variableContext) {
        this.variableContext = variableContext;
    }

    /**
     * Opens a scope in context2 only; the variable context stored by the other overload is left
     * unchanged.
     */
    public void pushVariableStack() {
        context2.pushVariableStack();
    }

    public void popVariableStack() {
        context2.popVariableStack();
    }

    public FunctionGroup getInScopeFunctions() {
        return context2.getInScopeFunctions();
    }

    public void pushFunctionStack(FunctionGroup functions) {
        context2.pushFunctionStack(functions);
    }

    public XmlItem getCurrentItem() {
        return context2.getCurrentItem();
    }

    public void setCurrentItem(XmlItem item) {
        context2.setCurrentItem(item);
    }

    public XmlSequence getCurrentGroup() {
        return context2.getCurrentGroup();
    }

    public void setCurrentGroup(XmlSequence group) {
        context2.setCurrentGroup(group);
    }

    public ExpandedName getMode() {
        return context2.getMode();
    }

    public ExpandedName setMode(ExpandedName mode) {
        return context2.setMode(mode);
    }

    public XsDayTimeDuration implicitTimezoneFunction() {
        return context2.implicitTimezoneFunction();
    }

    public void setImplicitTimezone(XsDayTimeDuration duration) {
        context2.setImplicitTimezone(duration);
    }

    public XsDateTime currentDateTimeFunction() throws ExprException {
        return context2.currentDateTimeFunction();
    }

    public void setCurrentDateTime(XsDateTime cdt) {
        context2.setCurrentDateTime(cdt);
    }

    public XmlSequence collectionFunction(String collectionURI) throws ExprException {
        return context2.collectionFunction(collectionURI);
    }

    public XmlSequence documentFunction(XmlSequence pathExpr, XmlSequence baseURIExpr) throws ExprException {
        return context2.documentFunction(pathExpr, baseURIExpr);
    }

    public XmlSequence inputFunction() throws ExprException {
        return context2.inputFunction();
    }

    public void setInput(XmlNodeList sequence) {
        context2.setInput(sequence);
    }

    public XmlSequence keyFunction(ExpandedName name, XmlSequence values, XmlTreeNode document) throws ExprException {
        return context2.keyFunction(name, values, document);
    }

    public KeyManagementSystem getKeyManagementSystem() {
        return context2.getKeyManagementSystem();
    }

    public void setKeyManagementSystem(KeyManagementSystem system) {
        context2.setKeyManagementSystem(system);
    }

    public XmlSequence sortFunction(ExpandedName collation, XmlSequence values) throws ExprException {
        return context2.sortFunction(collation, values);
    }

    public XmlSequence traceFunction(XmlSequence value, String label) {
        return context2.traceFunction(value, label);
    }

    public XmlSequence invoke(ExpandedName functionName, XmlSequence[] args) throws ExprException {
        return context2.invoke(functionName, args);
    }

    public void error() throws ExprException {
        context2.error();
    }

    public void error(XmlItem arg) throws ExprException {
        context2.error(arg);
    }

    public void message(XmlSequence value, boolean terminate) throws ExprException {
        context2.message(value, terminate);
    }

    public SmComponentProvider getComponentProvider() {
        return context2.getComponentProvider();
    }

    public XmlNodeTest getLoadConfig() {
        return context2.getLoadConfig();
    }

    public void setLoadConfig(XmlLoadConfig annotationNodeTest) {
        context2.setLoadConfig(annotationNodeTest);
    }

    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        return context2.isFunctionAvailable(name, arity);
    }

    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return context2.getSequenceBuilderFactory();
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        return context2.getDefaultNamespaceForElementAndTypeNames();
    }

    public void setDefaultNamespaceForElementAndTypeNames(String elements) {
        context2.setDefaultNamespaceForElementAndTypeNames(elements);
    }

    public String getDefaultNamespaceForFunctionNames() {
        return context2.getDefaultNamespaceForFunctionNames();
    }

    public void setDefaultNamespaceForFunctionNames(String functions) {
        context2.setDefaultNamespaceForFunctionNames(functions);
    }

    public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return context2.getPrefixForNamespaceURI(uri);
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return context2.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String prefix) {
        return context2.getURI(prefix);
    }

    public String getBaseURI() {
        return context2.getBaseURI();
    }

    public XmlLexicalContext getLexicalContext() {
        return context2.getLexicalContext();
    }

    public XmlLexicalContext setLexicalContext(XmlLexicalContext lexicalContext) {
        return context2.setLexicalContext(lexicalContext);
    }

    /**
     * Only records the lexical context; the previous value that setLexicalContext returns is
     * dropped.
     */
    public void prolog(XmlLexicalContext lexicalContext) {
        context2.setLexicalContext(lexicalContext);
    }

    public boolean isLegacyMode() {
        return context2.isLegacyMode();
    }

    /**
     * Also changes the serializer the binding environment selects, because selectSerializer reads
     * isLegacyMode at each call.
     */
    public void setLegacyMode(boolean legacyMode) {
        context2.setLegacyMode(legacyMode);
    }

    public boolean isCompatibleMode() {
        return context2.isCompatibleMode();
    }

    public void setCompatibleMode(boolean compatibleMode) {
        context2.setCompatibleMode(compatibleMode);
    }

    public void setExprExceptionHandler(ExprExceptionHandler handler) {
        context2.setExprExceptionHandler(handler);
    }

    /**
     * Resolver state lives in bindingEnv, not context2, so the binding environment's
     * getXmlResolver sees whatever is set here.
     */
    public URIResolver getURIResolver() {
        return bindingEnv.getURIResolver2();
    }

    public void setURIResolver(URIResolver resolver) {
        bindingEnv.setURIResolver2(resolver);
    }

    public Calendar getDefaultCalendar() {
        return context2.getDefaultCalendar();
    }

    public TimeZone getImplicitTimeZone() {
        return context2.getImplicitTimeZone();
    }

    public XmlAtomicValueSerializer getAtomicValueSerializer() {
        return context2.getAtomicValueSerializer();
    }

    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName typeName) throws ExprException {
        return context2.resolveAtomicValueConstructor(typeName);
    }

}
