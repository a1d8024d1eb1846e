/*
 * Adapts an XQueryEvaluationContext to the ExprEvalContext and handler-aware interfaces and
 * forwards most calls to it. That evaluation context is built with a binding environment, which
 * holds the URI resolver, and an inner binding context, which reads variables from whatever
 * context was last passed to pushVariableStack(VariableContext). Variables therefore take two
 * separate paths: that field feeds the inner binding context, while the no-argument push and pop
 * and the indexed lookups go to the evaluation context. The serializer offered by the binding
 * environment follows the legacy mode held by the evaluation context.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.binding.XmlBindingException;
import com.tibco.xml.channel.remark.RemarkLocation;
import com.tibco.xml.channel.remark.RemarkValue;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableTypeContext;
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
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionHandlerAware;
import com.tibco.xml.xquery.ExprEvalContext;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.NodeSelectorFactory;
import com.tibco.xml.xquery.XQueryErrorHandler;
import com.tibco.xml.xquery.format.NumberSerializer;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

public class DefaultExprContext implements ExprEvalContext, ExprExceptionHandlerAware {

    /**
     * An {@link XmlBindingEnv} that holds the URI resolver used to load documents.
     */
    private class BindingEnvironment implements XmlBindingEnv {

        /**
         * Null until setURIResolver is called; getUriResolver reads it and getXmlResolver wraps
         * it.
         */
        private URIResolver uriResolver;

        BindingEnvironment() {
        }

        /**
         * Supplies no function group or namespace provider of its own; functions reach the
         * evaluation context through pushFunctionStack instead.
         */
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
         * Wraps the resolver that is current at call time in a new UriXmlResolver, so a later
         * setURIResolver affects only resolvers obtained after it.
         */
        public XmlResolver getXmlResolver() {
            return new UriXmlResolver(uriResolver);
        }

        /**
         * As an inner class it reads the outer instance's legacy flag on every call, so
         * setLegacyMode switches between XPath10Serializer and NumberSerializer without rebuilding
         * anything.
         */
        public XmlAtomicValueSerializer selectSerializer() {
            return isLegacyMode()
                ? (XmlAtomicValueSerializer) XPath10Serializer.getInstance()
                : (XmlAtomicValueSerializer) NumberSerializer.getInstance();
        }
    }

    /**
     * An {@link XmlBindingContext} without a context item that reads variables from the
     * pushed variable context; calls to
     * {@link XmlBindingContext#message(XmlSequence, boolean)} are unsupported.
     */
    private class InnerBindingContext implements XmlBindingContext {

        InnerBindingContext() {
        }

        /**
         * Returns the sequence unchanged and ignores the label.
         */
        public XmlSequence trace(XmlSequence sequence, String label) {
            return sequence;
        }

        public void message(XmlSequence data, boolean terminate) {
            throw new UnsupportedOperationException(InnerBindingContext.class.getName());
        }

        /**
         * With no context item the size reads 0 and the position getter throws
         * IllegalStateException, so callers must not ask for the position here.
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
         * Reads the variable context last handed to pushVariableStack(VariableContext). Before any
         * such call, every lookup yields null and containsKey returns false.
         */
        public XmlSequence getVariableValue(ExpandedName key) {
            return variables != null
                ? variables.getVariableValue(key)
                : null;
        }

        public boolean containsKey(ExpandedName key) {
            return variables != null
                ? variables.containsKey(key)
                : false;
        }

        /**
         * All five remark callbacks discard their reports without throwing.
         */
        public void fatalError(RemarkValue remark, RemarkLocation location, Exception nested, String message) throws XmlBindingException {}
        public void error(RemarkValue remark, RemarkLocation location, Exception nested, String message) throws XmlBindingException {}
        public void warning(RemarkValue remark, RemarkLocation location, Exception nested, String message) throws XmlBindingException {}
        public void info(RemarkValue remark, RemarkLocation location, Exception nested, String message) throws XmlBindingException {}
        public void remark(RemarkValue remark, RemarkLocation location, Exception nested, String message) throws XmlBindingException {}
    }

    /**
     * Declared before expressionContext so it is already assigned when the initializer below
     * passes it in; swapping the two fields would hand null to the evaluation context.
     */
    private final BindingEnvironment bindingEnv = new BindingEnvironment();
    /**
     * Created once per instance and used by every delegating method below. All state set through
     * this class is passed to this object, except the URI resolver and the pushed variable
     * context.
     */
    private final XQueryEvaluationContext expressionContext = new XQueryEvaluationContext(
        null,
        null,
        bindingEnv,
        new InnerBindingContext()
    );

    /**
     * Null until pushVariableStack(VariableContext) is called; each call replaces the previous
     * value rather than stacking on it.
     */
    private VariableContext variables;

    public VariableTypeContext getInScopeStaticVariables() {
        return expressionContext.getInScopeStaticVariables();
    }

    /**
     * Comes from the evaluation context, not from the field above that the inner binding context
     * reads.
     */
    public VariableContext getInScopeVariables() {
        return expressionContext.getInScopeVariables();
    }

    /**
     * Offset lookups are resolved by the evaluation context; this class does not check offsets.
     */
    public XmlSequence getLocalVariableByIndex(int offset) {
        return expressionContext.getLocalVariableByIndex(offset);
    }

    public XmlSequence getGlobalVariableByIndex(int offset) {
        return expressionContext.getGlobalVariableByIndex(offset);
    }

    /**
     * Despite its name, this overload only replaces the field read by InnerBindingContext and
     * leaves the evaluation context's stack untouched; popVariableStack does not undo it.
     */
    public void pushVariableStack(VariableContext variables) {
        this.variables = variables;
    }

    /**
     * Opens a scope on the evaluation context; pair each call with popVariableStack.
     */
    public void pushVariableStack() {
        expressionContext.pushVariableStack();
    }

    public void popVariableStack() {
        expressionContext.popVariableStack();
    }

    public FunctionGroup getInScopeFunctions() {
        return expressionContext.getInScopeFunctions();
    }

    /**
     * Named as a push, but it forwards to addFunctionGroup, so the evaluation context decides how
     * groups combine.
     */
    public void pushFunctionStack(FunctionGroup inScopeFunctions) {
        expressionContext.addFunctionGroup(inScopeFunctions);
    }

    /**
     * The current-item and current-group getters and setters all go to the same evaluation
     * context, so a value set here is read back from there.
     */
    public XmlItem getCurrentItem() {
        return expressionContext.getCurrentItem();
    }

    public void setCurrentItem(XmlItem currentItem) {
        expressionContext.setCurrentItem(currentItem);
    }

    public XmlSequence getCurrentGroup() {
        return expressionContext.getCurrentGroup();
    }

    public void setCurrentGroup(XmlSequence currentGroup) {
        expressionContext.setCurrentGroup(currentGroup);
    }

    /**
     * Both mode methods go straight to the evaluation context, and setMode passes that context's
     * result back to the caller unchanged.
     */
    public ExpandedName getMode() {
        return expressionContext.getMode();
    }

    public ExpandedName setMode(ExpandedName name) {
        return expressionContext.setMode(name);
    }

    public XsDayTimeDuration implicitTimezoneFunction() {
        return expressionContext.implicitTimezoneFunction();
    }

    public void setImplicitTimezone(XsDayTimeDuration duration) {
        expressionContext.setImplicitTimezone(duration);
    }

    public XsDateTime currentDateTimeFunction() throws ExprException {
        return expressionContext.currentDateTimeFunction();
    }

    public void setCurrentDateTime(XsDateTime currentDateTime) {
        expressionContext.setCurrentDateTime(currentDateTime);
    }

    /**
     * Collection, document and input lookups are resolved by the evaluation context, which was
     * given this instance's binding environment, whose resolver comes from setURIResolver.
     */
    public XmlSequence collectionFunction(String uri) throws ExprException {
        return expressionContext.collectionFunction(uri);
    }

    public XmlSequence documentFunction(XmlSequence value, XmlSequence baseURIStringSeq) throws ExprException {
        return expressionContext.documentFunction(value, baseURIStringSeq);
    }

    public XmlSequence inputFunction() throws ExprException {
        return expressionContext.inputFunction();
    }

    /**
     * Stored as the evaluation context's input sequence.
     */
    public void setInput(XmlNodeList input) {
        expressionContext.setInputSequence(input);
    }

    /**
     * Key lookups go through the evaluation context, which also receives the key management system
     * set below.
     */
    public XmlSequence keyFunction(ExpandedName name, XmlSequence values, XmlTreeNode contextNode) throws ExprException {
        return expressionContext.keyFunction(name, values, contextNode);
    }

    public NodeSelectorFactory getKeyManagementSystem() {
        return expressionContext.getKeyManagementSystem();
    }

    public void setKeyManagementSystem(NodeSelectorFactory keyManagementSystem) {
        expressionContext.setKeyManagementSystem(keyManagementSystem);
    }

    public XmlSequence sortFunction(ExpandedName collationLiteral, XmlSequence toOrder) throws ExprException {
        return expressionContext.sortFunction(collationLiteral, toOrder);
    }

    public XmlSequence traceFunction(XmlSequence value, String stringLabel) {
        return expressionContext.traceFunction(value, stringLabel);
    }

    /**
     * Calls and errors are handled by the evaluation context, and setExprExceptionHandler passes
     * its handler to that same object.
     */
    public XmlSequence invoke(ExpandedName name, XmlSequence[] args) throws ExprException {
        return expressionContext.invoke(name, args);
    }

    public void error() throws ExprException {
        expressionContext.error();
    }

    public void error(XmlItem item) throws ExprException {
        expressionContext.error(item);
    }

    /**
     * Messages go to the evaluation context rather than to the inner binding context, whose
     * message method throws UnsupportedOperationException.
     */
    public void message(XmlSequence sequence, boolean terminate) throws ExprException {
        expressionContext.message(sequence, terminate);
    }

    public SmComponentProvider getComponentProvider() {
        return expressionContext.getComponentProvider();
    }

    public XmlNodeTest getLoadConfig() {
        return expressionContext.getLoadConfig();
    }

    /**
     * Accepts an XmlLoadConfig, while getLoadConfig is typed as XmlNodeTest.
     */
    public void setLoadConfig(XmlLoadConfig config) {
        expressionContext.setLoadConfig(config);
    }

    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        return expressionContext.isFunctionAvailable(name, arity);
    }

    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return expressionContext.getSequenceBuilderFactory();
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        return expressionContext.getDefaultNamespaceForElementAndTypeNames();
    }

    /**
     * Forwards to setDefaultElementNamespace, so the getter above and this setter use differently
     * named members of the evaluation context.
     */
    public void setDefaultNamespaceForElementAndTypeNames(String namespace) {
        expressionContext.setDefaultElementNamespace(namespace);
    }

    public String getDefaultNamespaceForFunctionNames() {
        return expressionContext.getDefaultNamespaceForFunctionNames();
    }

    public void setDefaultNamespaceForFunctionNames(String namespace) {
        expressionContext.setDefaultFunctionNamespace(namespace);
    }

    public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return expressionContext.getPrefixForNamespaceURI(uri);
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return expressionContext.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String filename) {
        return expressionContext.getURI(filename);
    }

    public String getBaseURI() {
        return expressionContext.getBaseURI();
    }

    public XmlLexicalContext getLexicalContext() {
        return expressionContext.getLexicalContext();
    }

    /**
     * Passes the evaluation context's result straight through to the caller.
     */
    public XmlLexicalContext setLexicalContext(XmlLexicalContext lexicalContext) {
        return expressionContext.setLexicalContext(lexicalContext);
    }

    /**
     * Makes the same call as setLexicalContext but discards the value it returns.
     */
    public void prolog(XmlLexicalContext lexicalContext) {
        expressionContext.setLexicalContext(lexicalContext);
    }

    /**
     * Legacy mode also drives BindingEnvironment.selectSerializer, so changing it changes which
     * serializer the binding environment offers.
     */
    public boolean isLegacyMode() {
        return expressionContext.isLegacyMode();
    }

    public void setLegacyMode(boolean mode) {
        expressionContext.setLegacyMode(mode);
    }

    public boolean isCompatibleMode() {
        return expressionContext.isCompatibleMode();
    }

    public void setCompatibleMode(boolean compatibleMode) {
        expressionContext.setCompatibleMode(compatibleMode);
    }

    public void setExprExceptionHandler(XQueryErrorHandler exprExceptionHandler) {
        expressionContext.setExprExceptionHandler(exprExceptionHandler);
    }

    /**
     * The URI resolver lives in the binding environment, not in the evaluation context, and is
     * read back from there.
     */
    public URIResolver getURIResolver() {
        return bindingEnv.getUriResolver();
    }

    public void setURIResolver(URIResolver uriResolver) {
        bindingEnv.setUriResolver(uriResolver);
    }

    public Calendar getDefaultCalendar() {
        return expressionContext.getDefaultCalendar();
    }

    public TimeZone getImplicitTimeZone() {
        return expressionContext.getImplicitTimeZone();
    }

    public XmlAtomicValueSerializer getAtomicValueSerializer() {
        return expressionContext.getAtomicValueSerializer();
    }

    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName fqn) throws ExprException {
        return expressionContext.resolveAtomicValueConstructor(fqn);
    }
}
