/*
 * Wraps an existing expression context so that an expression evaluated against an element sees
 * that element's base URI, prefix bindings and URIs, while everything else comes from the wrapped
 * context. EvalXQueryExpr builds one per call from the caller's context and the element argument.
 * It then passes it to the compiler as prefix resolver and XML convention, and to execution as the
 * XML base context. Calls that change state go straight to the wrapped context, so their effects
 * are shared with it; these include the variable stack, current item, group, mode and lexical
 * context. A few operations throw instead of delegating.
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

/**
 * Expression context that delegates to a base context, but resolves the base URI
 * and namespaces from a given XML node.
 */
class NodeExprContext implements ExprContext {
	
	/** base context */
	final private ExprContext context;
	/** extra context from provided XML node */
	final private XmlTreeNode node;
	
	/**
	 * Neither argument is checked for null. The node is dereferenced by the base URI, prefix,
	 * namespace and getURI lookups, and the context by every delegating method.
	 */
	public NodeExprContext(ExprContext context, XmlTreeNode node) {
		this.context = context;
		this.node = node;
	}
	
	public VariableContext getInScopeVariables() {
		return context.getInScopeVariables();
	}

	public XmlSequence getLocalVariableByIndex(int index) {
		return context.getLocalVariableByIndex(index);
	}
	
	public XmlSequence getGlobalVariableByIndex(int index) {
		return context.getGlobalVariableByIndex(index);
	}
	
	/**
	 * Pushing and popping act on the wrapped context's variable stack; this wrapper keeps no stack
	 * of its own.
	 */
	public void pushVariableStack() {
		context.pushVariableStack();
	}
	
	public void popVariableStack() {
		context.popVariableStack();
	}
	
	public XmlItem getCurrentItem() {
		return context.getCurrentItem();
	}
	
	/**
	 * Setting the current item changes it in the wrapped context too, because nothing is stored
	 * here.
	 */
	public void setCurrentItem(XmlItem item) {
		context.setCurrentItem(item);
	}
	
	public XmlSequence getCurrentGroup() {
		return context.getCurrentGroup();
	}
	
	public void setCurrentGroup(XmlSequence group) {
		context.setCurrentGroup(group);
	}
	
	public ExpandedName getMode() {
		return context.getMode();
	}
	
	/**
	 * Returns whatever the wrapped context returns from setMode.
	 */
	public ExpandedName setMode(ExpandedName mode) {
		return context.setMode(mode);
	}
	
    public XsDayTimeDuration implicitTimezoneFunction() {
    	return context.implicitTimezoneFunction();
    }
    
	public XsDateTime currentDateTimeFunction() throws ExprException {
		return context.currentDateTimeFunction();
	}
	public XmlSequence collectionFunction(String arg) throws ExprException {
		return context.collectionFunction(arg);
	}
	public XmlSequence documentFunction(XmlSequence arg1, XmlSequence arg2) throws ExprException {
		return context.documentFunction(arg1, arg2);
	}
	/**
	 * Unlike most members, input is not delegated and throws UnsupportedOperationException.
	 */
	public XmlSequence inputFunction() throws ExprException {
		throw new UnsupportedOperationException();
	}
	public XmlSequence keyFunction(ExpandedName arg1, XmlSequence arg2, XmlTreeNode arg3) throws ExprException {
		return context.keyFunction(arg1, arg2, arg3);
	}
	public KeyManagementSystem getKeyManagementSystem() {
		return context.getKeyManagementSystem();
	}
	public XmlSequence sortFunction(ExpandedName arg1, XmlSequence arg2) throws ExprException {
		return context.sortFunction(arg1, arg2);
	}
	public XmlSequence traceFunction(XmlSequence arg1, String arg2) {
		return context.traceFunction(arg1, arg2);
	}
	public XmlSequence invoke(ExpandedName arg1, XmlSequence[] arg2) throws ExprException {
		return context.invoke(arg1, arg2);
	}
	public void error() throws ExprException {
		context.error();
	}
	public void error(XmlItem arg) throws ExprException {
		context.error(arg);
	}
	public void message(XmlSequence arg1, boolean arg2) throws ExprException {
		context.message(arg1, arg2);
	}
	public XmlLexicalContext setLexicalContext(XmlLexicalContext arg) {
		return context.setLexicalContext(arg);
	}
	/**
	 * Handles a prolog by calling setLexicalContext on the wrapped context and discarding the
	 * context that call returns.
	 */
	public void prolog(XmlLexicalContext arg) {
		context.setLexicalContext(arg);
	}
	public SmComponentProvider getComponentProvider() {
		return context.getComponentProvider();
	}
	public XmlNodeTest getLoadConfig() {
		return context.getLoadConfig();
	}
	public boolean isFunctionAvailable(ExpandedName arg1, int arg2) {
		return context.isFunctionAvailable(arg1, arg2);
	}
	public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
		return context.getSequenceBuilderFactory();
	}
	/**
	 * Default calendar, implicit time zone and atomic value constructor lookups are not available
	 * through this wrapper; each one throws UnsupportedOperationException.
	 */
	public Calendar getDefaultCalendar() {
		throw new UnsupportedOperationException();
	}
	public TimeZone getImplicitTimeZone() {
		throw new UnsupportedOperationException();
	}
	public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName arg) throws ExprException {
		throw new UnsupportedOperationException();
	}
	public FunctionGroup getInScopeFunctions() {
		return context.getInScopeFunctions();
	}
	/**
	 * Relative URIs in an evaluated expression therefore resolve against the element rather than
	 * the caller's base.
	 */
	public String getBaseURI() {
		// returns the base URI from the provided XML node
		return node.getBaseURI();
	}
	/**
	 * Default element, type and function namespaces still come from the wrapped context; only
	 * prefix bindings come from the node.
	 */
	public String getDefaultNamespaceForElementAndTypeNames() {
		return context.getDefaultNamespaceForElementAndTypeNames();
	}
	public String getDefaultNamespaceForFunctionNames() {
		return context.getDefaultNamespaceForFunctionNames();
	}
	/**
	 * Uses the namespaces in scope on the node. Any NamespaceNotFoundException it throws passes
	 * through unchanged.
	 */
	public String getPrefixForNamespaceURI(String arg) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return node.getPrefixForNamespaceURI(arg);
	}
	/**
	 * The compiler resolves prefixes in the evaluated expression through this method, so prefixes
	 * declared on the element apply there.
	 */
	public String getNamespaceURIForPrefix(String arg) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return node.getNamespaceURIForPrefix(arg);
	}
	public String getURI(String arg) {
		return node.getURI(arg);
	}
	/**
	 * URI resolver access is not supported here: the getter and setter both throw a plain
	 * RuntimeException.
	 */
	public URIResolver getURIResolver() {
		throw new RuntimeException();
	}
	public void setURIResolver(URIResolver arg) {
		throw new RuntimeException();
	}
	/**
	 * Comes from the wrapped context. EvalXQueryExpr uses it to compile as major version 1 in
	 * legacy mode and 2 otherwise.
	 */
	public boolean isLegacyMode() {
		return context.isLegacyMode();
	}
	public boolean isCompatibleMode() {
		return context.isCompatibleMode();
	}
}
