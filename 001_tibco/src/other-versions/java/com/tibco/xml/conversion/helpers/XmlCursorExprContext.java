/*
 * Supplies the evaluation context for XQuery-style expressions run against one XmlCursor.
 * Namespace prefix and URI lookups are answered by the cursor, the standard XQuery function group
 * is offered, and sequences are built with a shared builder factory. Nearly every other hook is
 * inert: it returns null, false or its input, or does nothing, so no variables, documents, keys,
 * clock or time zone are available. The cursor comes from the constructor and can be swapped with
 * setCursor; it must be non-null before any namespace or URI lookup.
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
import com.tibco.xml.xquery.NodeSelectorFactory;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

/**
 * An ExprContext that resolves namespaces against an XmlCursor.
 * 
 */
public class XmlCursorExprContext implements ExprContext {

    /**
     * Single source for namespace and URI answers; replaced only through setCursor.
     */
    private XmlCursor cursor;

    @Override
    public SmNamespaceProvider getNamespaceProvider() {
        // No namespace provider is given; namespace questions go through the cursor-based prefix
        // methods below instead.
        return null;
    }

    @Override
    public XmlLexicalContext setLexicalContext(XmlLexicalContext ctxt) {
        // Lexical context cannot be replaced; any call fails with UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void prolog(XmlLexicalContext stc) {
    }

    @Override
    public SmComponentProvider getComponentProvider() {
        return null;
    }

    @Override
    public XmlNodeTest getLoadConfig() {
        return null;
    }

    @Override
    public XmlAtomicValueConstructor resolveAtomicValueConstructor(
        ExpandedName type) throws ExprException {
        return null;
    }

    @Override
    public FunctionGroup getInScopeFunctions() {
        // Allow access to the standard XQuery functions.
        return XQueryFunctions.getInstance();
    }

    @Override
    public String getBaseURI() {
        return null;
    }

    @Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        return null;
    }

    /**
     * Dereferences the cursor directly, so a null cursor ends in a NullPointerException.
     */
    @Override
    public String getPrefixForNamespaceURI(
        String uri)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Namespace prefixes are resolved against the cursor.
        return this.getCursor().getPrefixForNamespaceURI(uri);
    }

    /**
     * Uses the NoNamespace helper with the cursor instead of asking the cursor alone.
     */
    @Override
    public String getNamespaceURIForPrefix(
        String prefix)
        throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Namespace prefixes are resolved against the cursor.
        return NoNamespace.getNamespaceURIForPrefix(prefix, getCursor());
    }

    @Override
    public String getURI(String arg0) {
        // Also reads the cursor directly, so it needs a non-null cursor.
        return this.getCursor().getURI(arg0);
    }

    @Override
    public String getDefaultNamespaceForFunctionNames() {
        return null;
    }

    @Override
    public VariableContext getInScopeVariables() {
        // No variable context is offered, and both variable lookups below return null for every
        // index.
        return null;
    }

    @Override
    public XmlSequence getLocalVariableByIndex(
        int index) {
        return null;
    }

    @Override
    public XmlSequence getGlobalVariableByIndex(
        int index) {
        return null;
    }

    /**
     * Stack pushes and pops do nothing, because no variables are ever stored.
     */
    @Override
    public void pushVariableStack() {
    }

    @Override
    public void popVariableStack() {
    }

    @Override
    public XmlItem getCurrentItem() {
        return null;
    }

    /**
     * The item is discarded, so getCurrentItem returns null even after this call.
     */
    @Override
    public void setCurrentItem(
        XmlItem item) {
    }

    @Override
    public XmlSequence getCurrentGroup() {
        return null;
    }

    @Override
    public void setCurrentGroup(XmlSequence group) {
    }

    @Override
    public ExpandedName getMode() {
        return null;
    }

    /**
     * Stores nothing and returns null as the previous mode.
     */
    @Override
    public ExpandedName setMode(ExpandedName name) {
        return null;
    }

    @Override
    public Calendar getDefaultCalendar() {
        // No calendar, time zone or current date-time is offered; each of these methods returns
        // null.
        return null;
    }

    @Override
    public TimeZone getImplicitTimeZone() {
        return null;
    }

    @Override
    public XsDayTimeDuration implicitTimezoneFunction() {
        return null;
    }

    @Override
    public XsDateTime currentDateTimeFunction() throws ExprException {
        return null;
    }

    @Override
    public XmlSequence collectionFunction(String arg0) throws ExprException {
        // Document, collection, input, key and sort functions all return null.
        return null;
    }

    @Override
    public XmlSequence documentFunction(XmlSequence arg0, XmlSequence arg1) throws ExprException {
        return null;
    }

    @Override
    public XmlSequence inputFunction() throws ExprException {
        return null;
    }

    @Override
    public XmlSequence keyFunction(ExpandedName arg0,
            XmlSequence arg1,
            XmlTreeNode arg2) throws ExprException {
        return null;
    }

    @Override
    public NodeSelectorFactory getKeyManagementSystem() {
        return null;
    }

    @Override
    public XmlSequence sortFunction(ExpandedName arg0, XmlSequence arg1) throws ExprException {
        return null;
    }

    /**
     * Returns its input sequence unchanged and ignores the label.
     */
    @Override
    public XmlSequence traceFunction(XmlSequence arg0, String arg1) {
        // Just returns input sequence.
        return arg0;
    }

    @Override
    public XmlSequence invoke(ExpandedName fqName, XmlSequence[] args) throws ExprException {
        return null;
    }

    /**
     * Neither error form nor message throws or records anything.
     */
    @Override
    public void error() throws ExprException {
    }
    @Override
    public void error(XmlItem arg0) throws ExprException {
    }

    @Override
    public void message(XmlSequence arg0, boolean arg1) throws ExprException {
    }

    /**
     * Reports no function as available for any name or arity.
     */
    @Override
    public boolean isFunctionAvailable(ExpandedName n, int arity) {
        return false;
    }

    @Override
    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        // Every sequence built during evaluation comes from this one shared factory instance.
        return BuilderFactory.SINGLETON;
    }

    @Override
    public boolean isLegacyMode() {
        return false;
    }

    @Override
    public boolean isCompatibleMode() {
        return false;
    }

    @Override
    public XmlResolver getXmlResolver() {
        return null;
    }

    @Override
    public URIResolver getURIResolver() {
        return null;
    }

    /**
     * The resolver is discarded, so getURIResolver stays null.
     */
    @Override
    public void setURIResolver(URIResolver res) {
    }

    public XmlCursor getCursor() {
        return this.cursor;
    }

    public void setCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * The cursor may be replaced later through setCursor; later lookups then use the new cursor.
     */
    public XmlCursorExprContext(XmlCursor cursor) {
        setCursor(cursor);
    }

}
