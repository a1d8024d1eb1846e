/*
 * Wraps another ExprContext so that an expression can run with its base URI, reference resolution
 * and prefix/namespace lookups taken from a given tree node. Every other call is forwarded
 * unchanged. Variables, the current item and group, mode, keys, documents and function calls all
 * go to the delegate, so changes made through the wrapper land in the delegate's state. A few
 * methods throw instead of delegating.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.KeyManagementSystem;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

class TibcoEvaluateInContextExprContext implements ExprContext {
    /**
     * Receives every call that baseNode does not answer. The wrapper holds no state besides these
     * two fields.
     */
    private final ExprContext delegate;
    /**
     * Source of the base URI, of reference resolution and of namespace prefix bindings.
     */
    private final XmlTreeNode baseNode;

    /**
     * Neither argument is checked for null. A null baseNode fails with NullPointerException only
     * when a base-URI, getURI or namespace method is called.
     */
    public TibcoEvaluateInContextExprContext(
        ExprContext delegate,
        XmlTreeNode baseNode) {
        this.delegate = delegate;
        this.baseNode = baseNode;
    }

    public VariableContext getInScopeVariables() {
        return delegate.getInScopeVariables();
    }

    public XmlSequence getLocalVariableByIndex(int slot) {
        return delegate.getLocalVariableByIndex(slot);
    }

    public XmlSequence getGlobalVariableByIndex(int index) {
        return delegate.getGlobalVariableByIndex(index);
    }

    /**
     * Push and pop change the delegate's variable stack directly. A push made through the wrapper
     * is undone only by a pop on that same stack.
     */
    public void pushVariableStack() {
        delegate.pushVariableStack();
    }

    public void popVariableStack() {
        delegate.popVariableStack();
    }

    public XmlItem getCurrentItem() {
        return delegate.getCurrentItem();
    }

    /**
     * The item is set on the delegate, so the delegate's own callers see it afterwards.
     */
    public void setCurrentItem(XmlItem item) {
        delegate.setCurrentItem(item);
    }

    public XmlSequence getCurrentGroup() {
        return delegate.getCurrentGroup();
    }

    public void setCurrentGroup(XmlSequence s) {
        delegate.setCurrentGroup(s);
    }

    public ExpandedName getMode() {
        return delegate.getMode();
    }

    public ExpandedName setMode(ExpandedName name) {
        return delegate.setMode(name);
    }

    /**
     * The implicit time zone as a duration is delegated, unlike getImplicitTimeZone below, which
     * throws.
     */
    public XsDayTimeDuration implicitTimezoneFunction() {
        return delegate.implicitTimezoneFunction();
    }

    public XsDateTime currentDateTimeFunction() throws ExprException {
        return delegate.currentDateTimeFunction();
    }

    public XmlSequence collectionFunction(String qname)
        throws ExprException {
        return delegate.collectionFunction(qname);
    }

    public XmlSequence documentFunction(
        XmlSequence uris,
        XmlSequence baseUris)
        throws ExprException {
        return delegate.documentFunction(uris, baseUris);
    }

    /**
     * Throws UnsupportedOperationException instead of delegating.
     */
    public XmlSequence inputFunction() throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence keyFunction(
        ExpandedName name,
        XmlSequence arg1,
        XmlTreeNode arg2)
        throws ExprException {
        return delegate.keyFunction(name, arg1, arg2);
    }

    public KeyManagementSystem getKeyManagementSystem() {
        return delegate.getKeyManagementSystem();
    }

    public XmlSequence sortFunction(
        ExpandedName qname,
        XmlSequence sequence)
        throws ExprException {
        return delegate.sortFunction(qname, sequence);
    }

    public XmlSequence traceFunction(
        XmlSequence arg1,
        String arg2) {
        return delegate.traceFunction(arg1, arg2);
    }

    public XmlSequence invoke(
        ExpandedName functionQName,
        XmlSequence[] args)
        throws ExprException {
        return delegate.invoke(functionQName, args);
    }

    public void error() throws ExprException {
        delegate.error();
    }

    public void error(XmlItem message) throws ExprException {
        delegate.error(message);
    }

    public void message(XmlSequence arg1, boolean arg2)
        throws ExprException {
        delegate.message(arg1, arg2);
    }

    public XmlLexicalContext setLexicalContext(XmlLexicalContext lexicalContext) {
        return delegate.setLexicalContext(lexicalContext);
    }

    /**
     * Forwards to the delegate's setLexicalContext and discards the previous context that call
     * returns.
     */
    public void prolog(XmlLexicalContext lexicalContext) {
        delegate.setLexicalContext(lexicalContext);
    }

    public SmComponentProvider getComponentProvider() {
        return delegate.getComponentProvider();
    }

    public XmlNodeTest getLoadConfig() {
        return delegate.getLoadConfig();
    }

    public boolean isFunctionAvailable(
        ExpandedName functionQName,
        int arity) {
        return delegate.isFunctionAvailable(functionQName, arity);
    }

    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return delegate.getSequenceBuilderFactory();
    }

    /**
     * Throws UnsupportedOperationException, as getImplicitTimeZone and
     * resolveAtomicValueConstructor below also do.
     */
    public Calendar getDefaultCalendar() {
        throw new UnsupportedOperationException();
    }

    public TimeZone getImplicitTimeZone() {
        throw new UnsupportedOperationException();
    }

    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName resultType) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public FunctionGroup getInScopeFunctions() {
        return delegate.getInScopeFunctions();
    }

    /**
     * The base URI is the node's, not the delegate's.
     */
    public String getBaseURI() {
        return baseNode.getBaseURI();
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        return delegate.getDefaultNamespaceForElementAndTypeNames();
    }

    public String getDefaultNamespaceForFunctionNames() {
        return delegate.getDefaultNamespaceForFunctionNames();
    }

    /**
     * Prefix lookups in both directions ask baseNode, so they see the node's namespaces rather
     * than the delegate's. Not-found exceptions come straight from the node.
     */
    public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return baseNode.getPrefixForNamespaceURI(uri);
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return baseNode.getNamespaceURIForPrefix(prefix);
    }

	/**
	 * References are resolved by baseNode as well.
	 */
	public String getURI(String ref) {
		return baseNode.getURI(ref);
	}
	
	/**
	 * Getting or setting a URIResolver always throws a plain RuntimeException with no message.
	 */
	public URIResolver getURIResolver() {
		throw new RuntimeException();
	}

	public void setURIResolver(URIResolver resolver) {
		throw new RuntimeException();
	}

	/**
	 * Mode flags come from the delegate, so the evaluated expression runs with the caller's legacy
	 * and compatible settings.
	 */
	public boolean isLegacyMode() {
		return delegate.isLegacyMode();
	}

	public boolean isCompatibleMode() {
		return delegate.isCompatibleMode();
	}

}
