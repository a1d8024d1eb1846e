/*
 * Evaluation context for XML expressions whose only live behaviour is namespace resolution, handed
 * off to the XmlCursor it holds. The prefix and URI lookups all read that cursor through
 * getCursor, so whatever setCursor last stored decides how names resolve. The in-scope functions
 * are the XQueryFunctions instance and sequences are built through BuilderFactory.SINGLETON.
 * Nearly every other member returns null or false, does nothing, or, for trace, hands its input
 * back. A cursor must be set before any namespace lookup, since a null cursor makes those calls
 * throw NullPointerException.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.datamodel.nodes.BuilderFactory;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.KeyManagementSystem;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

/**
 * A minimal expression context that resolves namespaces through an XmlCursor.
 */
public class XmlCursorExprContext implements ExprContext {

	/**
	 * The only state of this context, read by every namespace lookup, so replacing it changes how
	 * later lookups resolve.
	 */
	private XmlCursor cursor;
	
	/**
	 * Routed through setCursor so construction and later replacement store the cursor the same
	 * way; a null argument is accepted here and only fails at the first namespace lookup.
	 */
	public XmlCursorExprContext(XmlCursor cursor) {
		setCursor(cursor);
	}
	
	public SmNamespaceProvider getNamespaceProvider() {
		return null;
	}

	public XmlLexicalContext setLexicalContext(XmlLexicalContext lc) {
		// Always throws, so callers cannot swap the lexical scope; namespace scope comes from the
		// cursor alone.
		throw new UnsupportedOperationException();
	}
	
	public void prolog(XmlLexicalContext lc) {
	}


	public SmComponentProvider getComponentProvider() {
		return null;
	}

	public XmlNodeTest getLoadConfig() {
		return null;
	}

	public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName typeName) throws ExprException {
		return null;
	}

	public FunctionGroup getInScopeFunctions() {
		return XQueryFunctions.getInstance();
	}

	public String getBaseURI() {
		return null;
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		return null;
	}

	/**
	 * @see ExprContext#getPrefixForNamespaceURI(java.lang.String)
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		// Handed straight to the cursor; a NamespaceNotFoundException raised there propagates
		// unchanged to the caller.
		return getCursor().getPrefixForNamespaceURI(namespaceURI);
	}

	/**
	 * @see ExprContext#getNamespaceURIForPrefix(java.lang.String)
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// Unlike the other two lookups, this one goes through the NoNamespace helper with the
		// cursor as its resolver, and any PrefixNotFoundException reaches the caller.
		return NoNamespace.getNamespaceURIForPrefix(prefix, getCursor());
	}

	public String getURI(String prefix) {
		// Asks the cursor directly, without the NoNamespace helper used for
		// getNamespaceURIForPrefix.
		return getCursor().getURI(prefix);
	}

	public String getDefaultNamespaceForFunctionNames() {
		return null;
	}

	public VariableContext getInScopeVariables() {
		return null;
	}

	public XmlSequence getLocalVariableByIndex(int i) {
		return null;
	}


	public XmlSequence getGlobalVariableByIndex(int i) {
		return null;
	}

	/**
	 * No variable frames exist, so push and pop keep no state and unbalanced calls have no effect.
	 */
	public void pushVariableStack() {
		// no variables
	}

	public void popVariableStack() {
		// no variables
	}

	public XmlItem getCurrentItem() {
		return null;
	}

	/**
	 * The item is discarded, so getCurrentItem still returns null afterwards.
	 */
	public void setCurrentItem(XmlItem item) {
		// noop
	}

	public XmlSequence getCurrentGroup() {
		return null;
	}
	
	public void setCurrentGroup(XmlSequence value) {
	}

	public ExpandedName getMode() {
		return null;
	}

	public ExpandedName setMode(ExpandedName mode) {
		// Reports null as the previous mode whatever was passed, and nothing is stored.
		return null;
	}

	public Calendar getDefaultCalendar() {
		return null;
	}

	public TimeZone getImplicitTimeZone() {
		return null;
	}

	public XsDayTimeDuration implicitTimezoneFunction() {
		return null;
	}

	public XsDateTime currentDateTimeFunction() throws ExprException {
		return null;
	}

	public XmlSequence collectionFunction(String arg) throws ExprException {
		return null;
	}

	public XmlSequence documentFunction(XmlSequence uris, XmlSequence docTypes) throws ExprException {
		return null;
	}

	public XmlSequence inputFunction() throws ExprException {
		return null;
	}

	public XmlSequence keyFunction(ExpandedName keyName, XmlSequence values, XmlTreeNode node)
			throws ExprException {
		return null;
	}

	public KeyManagementSystem getKeyManagementSystem() {
		return null;
	}

	public XmlSequence sortFunction(ExpandedName collation, XmlSequence sequence)
									throws ExprException
	{
		return null;
	}

    public XmlSequence traceFunction(XmlSequence sequence, String label) {
        // The sequence is passed through unchanged, so an expression wrapped in trace still yields
        // its argument.
        return sequence;
    }

	public XmlSequence invoke(ExpandedName name, XmlSequence[] arguments)
			throws ExprException
	{
		return null;
	}

	public void error() throws ExprException {
	}

	public void error(XmlItem item) throws ExprException {
	}

	public void message(XmlSequence argument, boolean ns) throws ExprException {
	}


	public boolean isFunctionAvailable(ExpandedName name, int arity) {
		// Every name and arity is reported unavailable.
		return false;
	}

	public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
		return BuilderFactory.SINGLETON;
	}

	public boolean isLegacyMode() {
		return false;
	}

	public boolean isCompatibleMode() {
		return false;
	}

	public XmlResolver getXmlResolver() {
		return null;
	}

	public URIResolver getURIResolver() {
		return null;
	}

	public void setURIResolver(URIResolver resolver) {
		//noop
	}

	/**
	 * Get the value of cursor.
	 * @return Returns the cursor.
	 */
	public XmlCursor getCursor() {
		return cursor;
	}

	/**
	 * Set the value of cursor.
	 * @param cursor The cursor to set.
	 */
	public void setCursor(XmlCursor cursor) {
		// Stores the reference as given, so later changes to that cursor object are seen by the
		// lookups.
		this.cursor = cursor;
	}

}
