/*
 * Serves as a root expression context that supplies only a fixed set of services: in-scope
 * variables, a clock and timezone snapshot, an XML resolver, a sequence builder factory and
 * function lookup through the shared XQueryFunctions instance. setInScopeVariables stores the
 * provider twice, once wrapped for getInScopeVariables and once raw, and the index lookups test
 * the raw provider before the wrapped context. The lexical context, resolver, builder factory and
 * legacy flag are plain mutable fields, so the last setter call wins. Many other ExprContext
 * operations throw UnsupportedOperationException.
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
 * Class to provide access to services the user can use.
 * 
 */
public final class UserExprContext implements ExprContext {
	/**
	 * Reads the clock once, so current-dateTime stays fixed for the life of this context. The
	 * implicit timezone is the default zone's offset at that same instant.
	 */
	public UserExprContext() {
		Date now = new Date();
		implicitTimeZoneDuration = TimeZoneSupport.getDayTimeDuration(
				TimeZone.getDefault(), now);
		// The dateTime carries the same offset as implicitTimeZoneDuration, so current-dateTime
		// and implicit-timezone agree with each other.
		currentDateTime = new XsDateTime(now, implicitTimeZoneDuration);
	}

	/**
	 * Used until setXmlSequenceBuilderFactory replaces it; the getter returns whatever was last
	 * set, with no null check.
	 */
	private XmlSequenceBuilderFactory builderFactory = BuilderFactory.SINGLETON;

	/**
	 * Starts as the empty singleton, and setInScopeVariables always assigns a new wrapper, so
	 * getInScopeVariables never returns null.
	 */
	private VariableContext variables = EmptyVariableContext.SINGLETON;

	/**
	 * Null until setInScopeVariables is called; instanceof is false for null, so the index lookups
	 * then fall through to the wrapped context.
	 */
	private VariableProvider variableProvider;

	private XmlResolver resolver;

	/**
	 * Holds whatever was last passed to setLexicalContext; it starts null, so the first call
	 * returns null.
	 */
	private XmlLexicalContext lexicalContext;

	/**
	 * False unless setLegacyMode changes it.
	 */
	private boolean legacyMode = false;

	/**
	 * Final and computed once in the constructor, so every call to implicitTimezoneFunction
	 * returns this same object.
	 */
	private final XsDayTimeDuration implicitTimeZoneDuration;

	private final XsDateTime currentDateTime;

	/* ROOT CONTEXT SUPPORT */

	public VariableContext getInScopeVariables() {
		return variables;
	}

	/**
	 * The provider is wrapped in a ReadOnlyVariableContext.
	 */
	public void setInScopeVariables(VariableProvider vars) {
		variables = new ReadOnlyVariableContext(vars);
		variableProvider = vars;
	}

	/**
	 * Index-based access only works when the variable provider or context implements VariableProvider2;
	 * otherwise this throws.
	 */
	public XmlSequence getLocalVariableByIndex(int index) {
		// The raw provider is checked first. Before any setInScopeVariables call, the check at the
		// next step sees the empty singleton, and the outcome depends on whether that class
		// implements VariableProvider2.
		if (variableProvider instanceof VariableProvider2) {
			return ((VariableProvider2) variableProvider).getLocalVariableByIndex(index);
		}
		if (variables instanceof VariableProvider2) {
			return ((VariableProvider2) variables).getLocalVariableByIndex(index);
		}
		throw new UnsupportedOperationException();
	}

	public XmlSequence getGlobalVariableByIndex(int index) {
    // Uses the same lookup order as getLocalVariableByIndex: raw provider, then wrapped context,
    // then throw.
    if (variableProvider instanceof VariableProvider2) {
      return ((VariableProvider2) variableProvider).getGlobalVariableByIndex(index);
    }
    if (variables instanceof VariableProvider2) {
      return ((VariableProvider2) variables).getGlobalVariableByIndex(index);
    }
		throw new UnsupportedOperationException();
	}

	/**
	 * This context does not support the dynamic features below (variable stack, focus, modes,
	 * documents, keys, errors, and others). They throw UnsupportedOperationException.
	 */
	public void pushVariableStack() {
		throw new UnsupportedOperationException();
	}

	public void popVariableStack() {
		throw new UnsupportedOperationException();
	}

	public XmlItem getCurrentItem() {
		throw new UnsupportedOperationException();
	}

	public void setCurrentItem(XmlItem newItem) {
		throw new UnsupportedOperationException();
	}

	public XmlSequence getCurrentGroup() {
		throw new UnsupportedOperationException();
	}

	public void setCurrentGroup(XmlSequence newGroup) {
		throw new UnsupportedOperationException();
	}

	public ExpandedName getMode() {
		throw new UnsupportedOperationException();
	}

	public ExpandedName setMode(ExpandedName newMode) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the constructor's snapshot rather than reading the clock or default zone again.
	 */
	public XsDayTimeDuration implicitTimezoneFunction() {
		return implicitTimeZoneDuration;
	}

	public XsDateTime currentDateTimeFunction() {
		return currentDateTime;
	}

	public XmlSequence collectionFunction(String argument) {
		throw new UnsupportedOperationException();
	}

	public XmlSequence documentFunction(XmlSequence sequence, XmlSequence otherSequence) {
		throw new UnsupportedOperationException();
	}

	public XmlSequence inputFunction() {
		throw new UnsupportedOperationException();
	}

	public XmlSequence keyFunction(ExpandedName qname, XmlSequence sequence,
			XmlTreeNode node) {
		throw new UnsupportedOperationException();
	}

	public KeyManagementSystem getKeyManagementSystem() {
		throw new UnsupportedOperationException();
	}

	public XmlSequence sortFunction(ExpandedName qname, XmlSequence sequence) {
		throw new UnsupportedOperationException();
	}

	public XmlSequence traceFunction(XmlSequence sequence, String literal) {
		throw new UnsupportedOperationException();
	}

	public XmlSequence invoke(ExpandedName qname, XmlSequence[] args) {
		throw new UnsupportedOperationException();
	}

	public void error() {
		throw new UnsupportedOperationException();
	}

	public void error(XmlItem code) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Messages are dropped silently, so evaluation continues.
	 */
	public void message(XmlSequence sequence, boolean flag) {
		// messages are ignored
	}

	/**
	 * Returns the previous context so the caller can restore it.
	 */
	public XmlLexicalContext setLexicalContext(XmlLexicalContext context) {
		// Swaps in the new value and hands back the old one. For example, if A is stored and B is
		// passed, B becomes current and A is returned for a later restore call.
		XmlLexicalContext old = this.lexicalContext;
		this.lexicalContext = context;
		return old;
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
	 * Function lookups always go to the shared XQueryFunctions instance.
	 */
	public boolean isFunctionAvailable(ExpandedName name, int arity) {
		// Checks the shared function table by name and arity and ignores any lexical context set
		// on this instance.
		return XQueryFunctions.getInstance().isFunctionAvailable(name, arity);
	}

	public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
		return builderFactory;
	}

	public void setXmlSequenceBuilderFactory(XmlSequenceBuilderFactory fact) {
		builderFactory = fact;
	}

	public URIResolver getURIResolver() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The URIResolver is adapted and stored as the XmlResolver. getURIResolver still throws.
	 */
	public void setURIResolver(URIResolver r) {
		// Shares the field with setXmlResolver, so whichever of the two is called last decides
		// what getXmlResolver returns.
		resolver = new XmlResolverOnURIResolver(r);
	}

	/**
	 * Null until setURIResolver or setXmlResolver is called.
	 */
	public XmlResolver getXmlResolver() {
		return resolver;
	}

	public void setXmlResolver(XmlResolver r) {
		resolver = r;
	}

	public Calendar getDefaultCalendar() {
		throw new UnsupportedOperationException();
	}

	public TimeZone getImplicitTimeZone() {
		throw new UnsupportedOperationException();
	}

	public XmlAtomicValueConstructor resolveAtomicValueConstructor(
			ExpandedName typeName) {
		throw new UnsupportedOperationException();
	}

	public FunctionGroup getInScopeFunctions() {
		// Returns the same shared instance that isFunctionAvailable queries, so the two views of
		// the available functions agree.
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
		// Reports only the flag set through setLegacyMode; isCompatibleMode, by contrast, throws.
		return legacyMode;
	}

	public void setLegacyMode(boolean b) {
		legacyMode = b;
	}

	public boolean isCompatibleMode() {
		throw new UnsupportedOperationException();
	}
}
