/*
 * Gives schema components an optional expanded name (a namespace plus a local name) and lets them
 * act as an error handler that wraps each reported error in a NamedComponentError carrying the
 * component. checkErrors stores the caller's handler in m_nextHandler, passes the component itself
 * to doCheckErrors and then clears the field, so error, warning and isConstraintChecking depend on
 * m_nextHandler being set. The name setters build a new ExpandedName from whichever half changes
 * and keep the other half. assumeNamespace swaps the "##targetNamespace" placeholder for a real
 * namespace.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.util.Iterator;

/**
 * Base superclass of schema components which can have an expanded name.
 */
public abstract class DefaultNamedComponent 
  extends DefaultComponent implements SmSchemaError.NewHandler {
  
  /**
   * Null until a name, namespace or expanded name is set; getName and getNamespace then return
   * null.
   */
  private ExpandedName expandedName;
  
  /**
   * The handler that wrapped errors are forwarded to while checkErrors runs; transient, so Java
   * serialization skips it, and reset to null after checking.
   */
  protected transient SmSchemaError.Handler m_nextHandler;
  
  public String getName() {
    return (expandedName != null) ? expandedName.getLocalName() : null;
  }
  
  /**
   * Keeps the current namespace and replaces only the local name; with no name yet, it starts one
   * with a null namespace.
   */
  public void setName(String name) {
    if (expandedName != null) {
      expandedName = ExpandedName.makeName(
        expandedName.getNamespaceURI(), name);
    } else {
      expandedName = new ExpandedName(null, name);
    }
  }
  
  public String getNamespace() {
    return (expandedName != null) ? expandedName.getNamespaceURI() : null;
  }
  
  public void setNamespace(String namespace) {
    if (expandedName != null) {
      // A new name is built only when SmSupport.equalStrings reports a different namespace, so
      // setting the same namespace keeps the current instance.
      if (!SmSupport.equalStrings(expandedName.getNamespaceURI(), namespace)) {
        expandedName = ExpandedName.makeName(namespace, expandedName.getLocalName());
      }
    } else {
      expandedName = new ExpandedName(namespace, null);
    }
  }
    
  public ExpandedName getExpandedName() {
    return expandedName;
  }

  public void setExpandedName(ExpandedName expandedName) {
    this.expandedName = expandedName;
  }

  public void checkErrors(SmSchemaError.Handler handler, MutableComponentFactory factory)
    throws SmException {
    // Does nothing when isResolved reports true.
    if (!isResolved()) {
      // Errors pass through this component only for named components, and not when the factory is
      // a MutableComponentFactoryTNS that is target-namespace-cache aware; otherwise they go
      // straight to the given handler.
      if (expandedName != null && (!(factory instanceof MutableComponentFactoryTNS) 
          || !((MutableComponentFactoryTNS) factory).isTargetNamespaceCacheAware())) {
        // Route errors through this component so they carry its name.
        m_nextHandler = handler;
        doCheckErrors(this, factory);
        m_nextHandler = null;
      } else {
        doCheckErrors(handler, factory);
      }
      // Design-time data is dropped after checking unless m_reversible is set.
      if (!m_reversible) {
        setDesignTime(null);
      }
    }
  }
  
  /**
   * Works only while m_nextHandler is set, which checkErrors does around doCheckErrors; the error
   * is wrapped so it names this component.
   */
  public void error(SmSchemaError e) throws SmException {
    m_nextHandler.error(new NamedComponentError(this, e));
  }
  
  public void warning(SmSchemaError e) throws SmException {
    m_nextHandler.warning(new NamedComponentError(this, e));
  }
  
  public boolean isConstraintChecking() {
    return isConstraintChecking(m_nextHandler);
  }
  
  /**
   * When the next handler is itself a named component, recurses into it, so nested wrapping is
   * unwound until a handler that is not a DefaultNamedComponent is reached.
   */
  public SmSchemaError.Handler getOriginalHandler() {
    SmSchemaError.Handler handler = m_nextHandler;
    if (handler instanceof DefaultNamedComponent) {
      handler = ((DefaultNamedComponent) handler).getOriginalHandler();
    }
    return handler;
  }

  public String toString() {
    return expandedName != null ? expandedName.toString() : "null";
  }
  
  /**
   * The copy shares this component's ExpandedName reference.
   */
  public MutableComponent shallowClone() {
    DefaultNamedComponent result = (DefaultNamedComponent) super.shallowClone();
    result.expandedName = expandedName;
    return result;
  }

  public Iterator getErrors(TnsErrorSeverity severity, boolean recursive) {
    return finalGetErrors(severity, recursive);
  }

  /**
   * Without recursion only this component's own errors are queried through hasErrors(severity).
   */
  public boolean hasErrors(TnsErrorSeverity severity, boolean recursive) {
    return recursive ? finalHasErrors(severity, true) : hasErrors(severity);
  }
  
  /**
   * Only a name whose namespace is the "##targetNamespace" placeholder is rewritten, e.g.
   * {##targetNamespace}foo with ns "urn:a" becomes {urn:a}foo; any other name, or no name, is left
   * alone.
   */
  public void assumeNamespace(String ns) {
    ExpandedName name = expandedName;
    if (name == null || "##targetNamespace" != name.getNamespaceURI()) {
      return;
    }
    String localName = name.getLocalName();
    // When both the local name and ns are null, a plain ExpandedName(null, null) is built instead
    // of calling makeName.
    if (localName != null || ns != null) {
      setExpandedName(ExpandedName.makeName(ns, localName));
    } else {
      setExpandedName(new ExpandedName(null, null));
    }
  }
  
  /**
   * Passes this component to the matching visit method of the visitor.
   * @param visitor
   * @throws SmException
   */
  public abstract void accept(SmVisitor visitor) throws SmException;
  
  public abstract int getComponentType();

  public DefaultNamedComponent() {
    // do nothing
  }
  
  public DefaultNamedComponent(ExpandedName name) {
    expandedName = name;
  }
  
  /**
   * Builds the name through ExpandedName.makeName, whereas the single-argument constructor stores
   * the given object as it is.
   */
  public DefaultNamedComponent(String namespace, String localName) {
    expandedName = ExpandedName.makeName(namespace, localName);
  }
}
