/*
 * Implements ExprContext by forwarding most calls to a wrapped context, while base URI, getURI and
 * prefix/namespace lookups are answered by a given tree node instead. EvalWithContextFunction
 * passes it as the prefix resolver, XML convention and XML base context when compiling and running
 * an expression. Names in the expression text therefore resolve against that element's namespaces,
 * while variables, functions and mode still come from the caller. A few members throw instead of
 * forwarding, so code using the wrapper must not reach them.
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
 * Wrapper for the context passed to a function execute() method of a native
 * function. The base URI can be modified by changing the base node.
 *
 *
 */
class NodeContextWrapper implements ExprContext {
  /**
   * Receives every forwarded call; its mutable state (variable stack, current item, group, mode)
   * is shared, not copied.
   */
  private final ExprContext delegate;

  /**
   * Source of the base URI, getURI and namespace answers; it is not null-checked, so a null node
   * only fails when one of those methods is called.
   */
  private final XmlTreeNode baseNode;

  /** This constructor retains the delegate info base, but sets its own base node */
  public NodeContextWrapper(ExprContext _context, XmlTreeNode _baseNode) {
    delegate = _context;
    baseNode = _baseNode;
  }

  /**
   * Forwarding the caller's variables lets the evaluated expression refer to the same variables as
   * the surrounding one.
   */
  public VariableContext getInScopeVariables() {
    return delegate.getInScopeVariables();
  }

  public XmlSequence getLocalVariableByIndex(final int _i) {
    return delegate.getLocalVariableByIndex(_i);
  }

  public XmlSequence getGlobalVariableByIndex(final int _i) {
    return delegate.getGlobalVariableByIndex(_i);
  }

  /**
   * Pushes and pops go to the delegate's stack, so they change the caller's variable scope.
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
   * Changes the delegate's current item, visible to the caller after this call returns.
   */
  public void setCurrentItem(final XmlItem _item) {
    delegate.setCurrentItem(_item);
  }

  public XmlSequence getCurrentGroup() {
    return delegate.getCurrentGroup();
  }

  public void setCurrentGroup(final XmlSequence _group) {
    delegate.setCurrentGroup(_group);
  }

  public ExpandedName getMode() {
    return delegate.getMode();
  }

  public ExpandedName setMode(final ExpandedName _mode) {
    return delegate.setMode(_mode);
  }

  public XsDayTimeDuration implicitTimezoneFunction() {
    return delegate.implicitTimezoneFunction();
  }

  public XsDateTime currentDateTimeFunction() throws ExprException {
    return delegate.currentDateTimeFunction();
  }

  public XmlSequence collectionFunction(final String _uri) throws ExprException {
    return delegate.collectionFunction(_uri);
  }

  public XmlSequence documentFunction(final XmlSequence _recoverables, final XmlSequence _uris) throws ExprException {
    return delegate.documentFunction(_recoverables, _uris);
  }

  /**
   * Not forwarded: any input() call through the wrapper throws.
   */
  public XmlSequence inputFunction() throws ExprException {
    throw new UnsupportedOperationException();
  }

  public XmlSequence keyFunction(final ExpandedName _name, final XmlSequence _sequence, final XmlTreeNode _node) throws ExprException {
    return delegate.keyFunction(_name, _sequence, _node);
  }

  public KeyManagementSystem getKeyManagementSystem() {
    return delegate.getKeyManagementSystem();
  }

  public XmlSequence sortFunction(final ExpandedName _function, final XmlSequence _sequence) throws ExprException {
    return delegate.sortFunction(_function, _sequence);
  }

  public XmlSequence traceFunction(final XmlSequence _sequence, final String _label) {
    return delegate.traceFunction(_sequence, _label);
  }

  public XmlSequence invoke(final ExpandedName _functionName, final XmlSequence[] _parameterSequences) throws ExprException {
    return delegate.invoke(_functionName, _parameterSequences);
  }

  public void error() throws ExprException {
    delegate.error();
  }

  public void error(final XmlItem _item) throws ExprException {
    delegate.error(_item);
  }

  public void message(final XmlSequence _arg, final boolean _flag) throws ExprException {
    delegate.message(_arg, _flag);
  }

  public XmlLexicalContext setLexicalContext(final XmlLexicalContext _lexicalContext) {
    return delegate.setLexicalContext(_lexicalContext);
  }

  public void prolog(final XmlLexicalContext _lexicalContext) {
    delegate.setLexicalContext(_lexicalContext);
  }

  public SmComponentProvider getComponentProvider() {
    return delegate.getComponentProvider();
  }

  public XmlNodeTest getLoadConfig() {
    return delegate.getLoadConfig();
  }

  public boolean isFunctionAvailable(final ExpandedName _function, final int _numArguments) {
    return delegate.isFunctionAvailable(_function, _numArguments);
  }

  public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
    return delegate.getSequenceBuilderFactory();
  }

  /**
   * Not forwarded: atomic value constructors cannot be resolved through the wrapper.
   */
  public XmlAtomicValueConstructor resolveAtomicValueConstructor(final ExpandedName _typeName) throws ExprException {
    throw new UnsupportedOperationException();
  }

  public FunctionGroup getInScopeFunctions() {
    return delegate.getInScopeFunctions();
  }

  /**
   * The one base-URI change: the node's base URI replaces the delegate's.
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
   * Both lookups use the node's in-scope namespaces; a missing prefix or URI raises the node's
   * not-found exception.
   */
  public String getPrefixForNamespaceURI(final String _namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    return baseNode.getPrefixForNamespaceURI(_namespaceURI);
  }

  public String getNamespaceURIForPrefix(final String _prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
    return baseNode.getNamespaceURIForPrefix(_prefix);
  }

  /**
   * Calendar and implicit time zone are unsupported here, although implicitTimezoneFunction above
   * still forwards.
   */
  public Calendar getDefaultCalendar() {
    throw new UnsupportedOperationException();
  }

  public TimeZone getImplicitTimeZone() {
    throw new UnsupportedOperationException();
  }

  public String getURI(String name)
  {
     // use base node as the source
     return baseNode.getURI(name);
  }

  /**
   * Getting or setting a URI resolver always throws RuntimeException.
   */
  public URIResolver getURIResolver()
  {
     throw new RuntimeException();
  }

  public void setURIResolver(URIResolver resolver)
  {
     throw new RuntimeException();
  }
  
  /**
   * @return Returns true if in legacy mode
   */
  public boolean isLegacyMode() {
    // EvalWithContextFunction reads this to set legacy mode and choose major version 1 or 2 for
    // compilation.
    return delegate.isLegacyMode();
  }

  /**
   * @return Returns true if in compatible mode
   */
  public boolean isCompatibleMode() {
    return delegate.isCompatibleMode();
  }

}
