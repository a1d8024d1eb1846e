/*
 * Adapts an XmlCursor to the ExprContext interface so that an XPath expression evaluated against
 * the cursor can resolve namespace prefixes. Only the three namespace methods read the cursor, and
 * they read whichever cursor is current at call time, since it can be swapped through setCursor.
 * The function group, the sequence builder factory and trace give real results. setLexicalContext
 * throws, and every other member returns null or false or does nothing.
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
 * A ExprContext implementation wrapper around an XmlCursor for use in path matching.
 */
public class XmlCursorExprContext implements ExprContext {

    /**
     * The cursor to use for namespace mappings. 
     */
    private XmlCursor cursor;

    /**
     * Assigns through setCursor so the field has one write path; a null cursor is accepted here
     * and fails only when a namespace method calls a method on it.
     */
    public XmlCursorExprContext(XmlCursor cursor) {
        setCursor(cursor);
    }
    public SmNamespaceProvider getNamespaceProvider() {
        return null;
    }
    /**
     * The lexical context cannot be replaced, so callers that try get
     * UnsupportedOperationException instead of a silently ignored value.
     */
    public XmlLexicalContext setLexicalContext(XmlLexicalContext context) {
        throw new UnsupportedOperationException();
    }
    public void prolog(XmlLexicalContext parentContext) {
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
    /**
     * Expressions get the shared XQueryFunctions group for calls, even though isFunctionAvailable
     * below answers false for every name and arity.
     */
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
     * Delegates to the current cursor, so a NamespaceNotFoundException thrown by the cursor
     * reaches the caller unchanged.
     */
    public String getPrefixForNamespaceURI(String namespaceURI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return getCursor().getPrefixForNamespaceURI(namespaceURI);
    }
    /**
     * Resolution goes through NoNamespace.getNamespaceURIForPrefix with the cursor as the resolver
     * rather than asking the cursor directly, and PrefixNotFoundException propagates to the
     * caller.
     */
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, getCursor());
    }
    /**
     * Unlike getNamespaceURIForPrefix, this asks the cursor directly and declares no checked
     * exception.
     */
    public String getURI(String prefix){
        return getCursor().getURI(prefix);
    }
    public String getDefaultNamespaceForFunctionNames() {
        return null;
    }
    public VariableContext getInScopeVariables() {
        return null;
    }
    public XmlSequence getLocalVariableByIndex(int index) {
        return null;
    }
    public XmlSequence getGlobalVariableByIndex(int index) {
        return null;
    }
    /**
     * Pushing and popping the variable stack do nothing, which matches the index lookups below
     * always returning null.
     */
    public void pushVariableStack() {
    }
    public void popVariableStack() {
    }
    public XmlItem getCurrentItem() {
        return null;
    }
    public void setCurrentItem(XmlItem currentItem) {
    }
    public XmlSequence getCurrentGroup() {
        return null;
    }
    public void setCurrentGroup(XmlSequence currentGroup) {
    }
    public ExpandedName getMode() {
        return null;
    }
    public ExpandedName setMode(ExpandedName mode) {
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
    public XmlSequence collectionFunction(String uri) throws ExprException {
        return null;
    }
    public XmlSequence documentFunction(XmlSequence arg, XmlSequence state) throws ExprException {
        return null;
    }
    public XmlSequence inputFunction() throws ExprException {
        return null;
    }
    public XmlSequence keyFunction(ExpandedName name, XmlSequence arg, XmlTreeNode node)
            throws ExprException {
        return null;
    }
    public KeyManagementSystem getKeyManagementSystem() {
        return null;
    }
    public XmlSequence sortFunction(ExpandedName keyName, XmlSequence arg) throws ExprException {
        return null;
    }
    /**
     * Returns its input unchanged and writes nothing, so trace() inside an expression only passes
     * its value through.
     */
    public XmlSequence traceFunction(XmlSequence input, String key) {
        return input;
    }
    public XmlSequence invoke(ExpandedName name, XmlSequence[] args) throws ExprException {
        return null;
    }
    /**
     * Both error forms return normally, so an error() call in an expression does not stop
     * evaluation here.
     */
    public void error() throws ExprException {
    }
    public void error(XmlItem errObj) throws ExprException {
    }
    public void message(XmlSequence value, boolean terminate) throws ExprException {
    }
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        return false;
    }
    /**
     * Every sequence built during evaluation comes from the one shared BuilderFactory instance.
     */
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
    public void setURIResolver(URIResolver uriResolver) {
    }
    /**
     * Every namespace method reads the cursor through this getter, so a cursor set later applies
     * to all lookups made afterwards.
     */
    public XmlCursor getCursor() {
        return cursor;
    }
    public void setCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }
}
