/*
 * Serves as an expression evaluation context by forwarding nearly every call to a
 * DefaultExprContext2 delegate. The delegate is built with two nulls, this object's
 * BindingEnvironment and a BindingContextImpl. Both inner classes are non-static, so they read
 * this object's state at call time. BindingEnvironment keeps the URI resolver used directly by
 * getURIResolver and setURIResolver, and it picks a serializer from the delegate's legacy flag.
 * BindingContextImpl answers variable lookups from the context last passed to
 * pushVariableStack(VariableContext), and finds nothing until that call.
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

public class DefaultExprContext implements ExprContext2, ExprExceptionSupplier {
    
    /**
     * Declared before contextDelegate because field initializers run in textual order; placed
     * below it, the delegate would receive null instead of this environment.
     */
    private final BindingEnvironment bindingEnv = new BindingEnvironment();
    /**
     * The state reached through the forwarding methods below sits behind the delegate; only the
     * URI resolver, held in bindingEnv, and the variable context are kept outside it.
     */
    private final DefaultExprContext2 contextDelegate = new DefaultExprContext2(null, null, bindingEnv, new BindingContextImpl());
    /**
     * Null until pushVariableStack(VariableContext) runs; while null, BindingContextImpl reports
     * every variable as absent, with a null value and containsKey returning false.
     */
    private VariableContext variableContext;
    
    public StaticVariableContext getInScopeStaticVariables() {
        return this.contextDelegate.getInScopeStaticVariables();
    }

    public VariableContext getInScopeVariables() {
        return this.contextDelegate.getInScopeVariables();
    }

    public XmlSequence getLocalVariableByIndex(int index) {
        return this.contextDelegate.getLocalVariableByIndex(index);
    }
    
    public XmlSequence getGlobalVariableByIndex(int index) {
        return this.contextDelegate.getGlobalVariableByIndex(index);
    }
    
    /**
     * Replaces rather than stacks: the given context overwrites the field that BindingContextImpl
     * reads, and a second call discards the first. popVariableStack leaves this field in place
     * because it only reaches the delegate.
     */
    public void pushVariableStack(VariableContext vc) {
        this.variableContext = vc;
    }
    
    /**
     * Pushes a scope on the delegate's own variable stack and does not touch the context set by
     * the overload above.
     */
    public void pushVariableStack() {
        this.contextDelegate.pushVariableStack();
    }

    /**
     * Pops only the delegate's stack; the field set by pushVariableStack(VariableContext) keeps
     * its value.
     */
    public void popVariableStack() {
        this.contextDelegate.popVariableStack();
    }
    
    public FunctionGroup getInScopeFunctions() {
        return this.contextDelegate.getInScopeFunctions();
    }
    
    public void pushFunctionStack(FunctionGroup fg) {
        this.contextDelegate.pushFunctionStack(fg);
    }

    public XmlItem getCurrentItem() {
        return this.contextDelegate.getCurrentItem();
    }

    public void setCurrentItem(XmlItem item) {
        this.contextDelegate.setCurrentItem(item);
    }

    public XmlSequence getCurrentGroup() {
        return this.contextDelegate.getCurrentGroup();
    }

    public void setCurrentGroup(XmlSequence group) {
        this.contextDelegate.setCurrentGroup(group);
    }

    public ExpandedName getMode() {
        return this.contextDelegate.getMode();
    }

    public ExpandedName setMode(ExpandedName mode) {
        return this.contextDelegate.setMode(mode);
    }
    
    public XsDayTimeDuration implicitTimezoneFunction() {
        return this.contextDelegate.implicitTimezoneFunction();
    }

    public void setImplicitTimezone(XsDayTimeDuration dtd) {
        this.contextDelegate.setImplicitTimezone(dtd);
    }

    public XsDateTime currentDateTimeFunction() throws ExprException {
        return this.contextDelegate.currentDateTimeFunction();
    }

    public void setCurrentDateTime(XsDateTime dateTime) {
        this.contextDelegate.setCurrentDateTime(dateTime);
    }

    public XmlSequence collectionFunction(String serverName) throws ExprException {
        return this.contextDelegate.collectionFunction(serverName);
    }
    
    public XmlSequence documentFunction(XmlSequence key, XmlSequence document) throws ExprException {
        return this.contextDelegate.documentFunction(key, document);
    }

    public XmlSequence inputFunction() throws ExprException {
        return this.contextDelegate.inputFunction();
    }

    public void setInput(XmlNodeList input) {
        this.contextDelegate.setInput(input);
    }

    public XmlSequence keyFunction(ExpandedName key, XmlSequence points, XmlTreeNode searchSpace) throws ExprException {
        return this.contextDelegate.keyFunction(key, points, searchSpace);
    }

    public KeyManagementSystem getKeyManagementSystem() {
        return this.contextDelegate.getKeyManagementSystem();
    }

    public void setKeyManagementSystem(KeyManagementSystem kms) {
        this.contextDelegate.setKeyManagementSystem(kms);
    }

    public XmlSequence sortFunction(ExpandedName key, XmlSequence input) throws ExprException {
        return this.contextDelegate.sortFunction(key, input);
    }

    public XmlSequence traceFunction(XmlSequence input, String label) {
        return this.contextDelegate.traceFunction(input, label);
    }

    public XmlSequence invoke(ExpandedName qname, XmlSequence[] args) throws ExprException {
        return this.contextDelegate.invoke(qname, args);
    }

    public void error() throws ExprException {
        this.contextDelegate.error();
    }

    public void error(XmlItem errorObject) throws ExprException {
        this.contextDelegate.error(errorObject);
    }

    public void message(XmlSequence input, boolean terminate) throws ExprException {
        this.contextDelegate.message(input, terminate);
    }

    public SmComponentProvider getComponentProvider() {
        return this.contextDelegate.getComponentProvider();
    }

    public XmlNodeTest getLoadConfig() {
        return this.contextDelegate.getLoadConfig();
    }

    public void setLoadConfig(XmlLoadConfig loadConfig) {
        this.contextDelegate.setLoadConfig(loadConfig);
    }

    public boolean isFunctionAvailable(ExpandedName qname, int arity) {
        return this.contextDelegate.isFunctionAvailable(qname, arity);
    }

    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return this.contextDelegate.getSequenceBuilderFactory();
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        return this.contextDelegate.getDefaultNamespaceForElementAndTypeNames();
    }

    public void setDefaultNamespaceForElementAndTypeNames(String ns) {
        this.contextDelegate.setDefaultNamespaceForElementAndTypeNames(ns);
    }

    public String getDefaultNamespaceForFunctionNames() {
        return this.contextDelegate.getDefaultNamespaceForFunctionNames();
    }

    public void setDefaultNamespaceForFunctionNames(String ns) {
        this.contextDelegate.setDefaultNamespaceForFunctionNames(ns);
    }

    public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return this.contextDelegate.getPrefixForNamespaceURI(uri);
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return this.contextDelegate.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String prefix) {
        return this.contextDelegate.getURI(prefix);
    }

    public String getBaseURI() {
        return this.contextDelegate.getBaseURI();
    }

    public XmlLexicalContext getLexicalContext() {
        return this.contextDelegate.getLexicalContext();
    }

    public XmlLexicalContext setLexicalContext(XmlLexicalContext context) {
        return this.contextDelegate.setLexicalContext(context);
    }

    /**
     * Installs the prolog's lexical context through the delegate's setter and drops the previous
     * context that setter returns, so unlike setLexicalContext the caller gets nothing back to
     * restore.
     */
    public void prolog(XmlLexicalContext context) {
        this.contextDelegate.setLexicalContext(context);
    }
    
    public boolean isLegacyMode() {
        return this.contextDelegate.isLegacyMode();
    }

    public void setLegacyMode(boolean legacyMode) {
        this.contextDelegate.setLegacyMode(legacyMode);
    }

    public boolean isCompatibleMode() {
        return this.contextDelegate.isCompatibleMode();
    }

    public void setCompatibleMode(boolean compatibleMode) {
        this.contextDelegate.setCompatibleMode(compatibleMode);
    }

    public void setExprExceptionHandler(ExprExceptionHandler handler) {
        this.contextDelegate.setExprExceptionHandler(handler);
    }

    /**
     * Read from the BindingEnvironment, the same instance handed to the delegate at construction,
     * not from the delegate itself.
     */
    public URIResolver getURIResolver() {
        return bindingEnv.getUriResolver();
    }

    /**
     * Stored only in the binding environment; each later getXmlResolver call there wraps whatever
     * resolver is set at that moment, null included.
     */
    public void setURIResolver(URIResolver resolver) {
        bindingEnv.setUriResolver(resolver);
    }

    public Calendar getDefaultCalendar() {
        return this.contextDelegate.getDefaultCalendar();
    }
    
    public TimeZone getImplicitTimeZone() {
        return this.contextDelegate.getImplicitTimeZone();
    }
    
    public XmlAtomicValueSerializer getAtomicValueSerializer() {
        return this.contextDelegate.getAtomicValueSerializer();
    }

    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName qname)
            throws ExprException {
        return this.contextDelegate.resolveAtomicValueConstructor(qname);
    }
    
    /**
     * Binding environment backed by this context: it supplies no function group or namespace
     * provider, since both getters return null, and it stores only the URI resolver.
     */
    private class BindingEnvironment implements XmlBindingEnv {

        private URIResolver uriResolver;

        public FunctionGroup getFunctionGroup() {
            return null;
        }

        public SmNamespaceProvider getNamespaceProvider() {
            return null;
        }

        public URIResolver getUriResolver() {
            return uriResolver;
        }

        public void setUriResolver(URIResolver uriResolver) {
            this.uriResolver = uriResolver;
        }

        /**
         * Builds a new wrapper around the current resolver on every call, so a change made through
         * setURIResolver shows up in the next call.
         */
        public XmlResolver getXmlResolver() {
            return new XmlResolverOnURIResolver(uriResolver);
        }

        /**
         * Calls the outer isLegacyMode, which asks the delegate. For example, after
         * setLegacyMode(true) this yields the XPath 1.0 serializer, and otherwise the XQuery 1.0
         * one.
         */
        public XmlAtomicValueSerializer selectSerializer() {
            return isLegacyMode() ? XPath10Serializer.getInstance() : XQuery10Serializer.getInstance();
        }
        
    }
    
    /**
     * Minimal binding context: trace passes its input back unchanged and message throws
     * UnsupportedOperationException. The focus is empty, with a null item, size 0, and a position
     * call that throws IllegalStateException. The remark methods return without doing anything, so
     * reports sent here are neither thrown nor recorded.
     */
    private class BindingContextImpl implements XmlBindingContext {

        public XmlSequence trace(XmlSequence arg0, String arg1) {
            return arg0;
        }

        public void message(XmlSequence arg0, boolean arg1) {
            throw new UnsupportedOperationException(BindingContextImpl.class.getName());
        }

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
         * Reads the outer variableContext field at call time, so it consults the context installed
         * by the latest pushVariableStack(VariableContext) call.
         */
        public XmlSequence getVariableValue(ExpandedName eqname) {
            return variableContext != null ? variableContext.getVariableValue(eqname) : null;
        }

        public boolean containsKey(ExpandedName eqname) {
            return variableContext != null ? variableContext.containsKey(eqname) : false;
        }

        public void fatalError(
                XmlRemarkLogicalContextProvider logicalContext,
                XmlRemarkPhysicalContextProvider physicalContext, Exception exc,
                String message) throws XmlBindingException {
        }

        public void error(XmlRemarkLogicalContextProvider logicalContext,
                XmlRemarkPhysicalContextProvider physicalContext, Exception exc,
                String message) throws XmlBindingException {
        }

        public void warning(XmlRemarkLogicalContextProvider logicalContext,
                XmlRemarkPhysicalContextProvider physicalContext, Exception exc,
                String message) throws XmlBindingException {
        }

        public void info(XmlRemarkLogicalContextProvider logicalContext,
                XmlRemarkPhysicalContextProvider physicalContext, Exception exc,
                String message) throws XmlBindingException {
        }

        public void remark(XmlRemarkLogicalContextProvider logicalContext,
                XmlRemarkPhysicalContextProvider physicalContext, Exception exc,
                String message) throws XmlBindingException {
        }
        
    }

}
