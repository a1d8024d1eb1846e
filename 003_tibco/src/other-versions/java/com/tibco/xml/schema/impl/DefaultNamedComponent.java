package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.util.Iterator;

/**
 * A named schema component.
 * <p>
 * An implementor's base class for the standard kinds of named schema
 * components. Wraps reported error information and passes it on to the
 * next handler.
 *
 */
public abstract class DefaultNamedComponent extends DefaultComponent implements LateResolutionHandler {

  private ExpandedName expandedName;

  /**
   * Handler set only while checkErrors runs. error and warning forward to it, wrapping each error
   * with this component, so calling them when it is null throws.
   */
  protected transient SmSchemaError.Handler m_nextHandler;

  /**
   * Default constructor.
   */
  public DefaultNamedComponent() {
  }

  public DefaultNamedComponent(ExpandedName name) {
    this.expandedName = name;
  }

  /**
   * @param namespace Namespace.
   * @param localName Local name.
   */
  public DefaultNamedComponent(String namespace, String localName) {
    expandedName = ExpandedName.makeName(namespace, localName);
  }

  /**
   * @see com.tibco.xml.schema.SmComponent#getName() 
   */
  public String getName() {
    if (expandedName != null) {
      return expandedName.getLocalName();
    }
    return null;
  }

  /**
   * Sets the expanded name
   * @param newName New name, or null.
   */
  public void setName(String newName) {
    // Keeps the existing namespace. Without an existing name, the namespace is null.
    if (expandedName != null) {
      expandedName = ExpandedName.makeName(expandedName
        .getNamespaceURI(), newName);
    }
    else {
      expandedName = new ExpandedName(null, newName);
    }
  }

  /**
   * @see com.tibco.xml.schema.SmComponent#getNamespace()  
   */
  public String getNamespace() {
    if (expandedName != null) {
      return expandedName.getNamespaceURI();
    }
    return null;
  }

  /**
   * Sets the namespace
   * @param newNamespaceURI New namespace, or null.
   */
  public void setNamespace(String newNamespaceURI) {
    if (expandedName != null) {
      if (!SmSupport.equalStrings(expandedName.getNamespaceURI(), newNamespaceURI)) {
        expandedName = ExpandedName.makeName(newNamespaceURI, expandedName
          .getLocalName());
      }
    }
    else {
      // Without an existing name, the local part is null.
      expandedName = new ExpandedName(newNamespaceURI, null);
    }
  }

  /**
   * @see com.tibco.xml.schema.SmComponent#getExpandedName() 
   */
  public ExpandedName getExpandedName() {
    return expandedName;
  }

  /**
   * Sets the expanded name.
   */
  public void setExpandedName(ExpandedName newName) {
    this.expandedName = newName;
  }

  /**
   * Checks that we are internally consistent, i.e. our 'required'
   * properties are present.
   * @param eh_ Schema error handler
   * @param of_ the factory to use for generating additional errors.
   * @throws SmException
   */
  public void checkErrors(SmSchemaError.Handler eh_, MutableComponentFactory of_) throws SmException {
    // Resolved components are not checked again. Named components route errors through this
    // object, so each gets tagged with this component, unless the factory is target-namespace
    // cache aware. The handler is cleared once checking returns.
    if (isResolved()) {
      // already resolved
      return;
    }
    if (expandedName != null) {
      if (of_ instanceof MutableComponentFactoryTNS && ((MutableComponentFactoryTNS)of_).isTargetNamespaceCacheAware()) {
        doCheckErrors(eh_, of_);
      }
      else {
        m_nextHandler = eh_;
        doCheckErrors(this, of_);
        m_nextHandler = null;
      }
    }
    else {
      doCheckErrors(eh_, of_);
    }
    // Design-time data is discarded after checking unless the component is reversible.
    if (m_reversible) {
      //do not invalidate
    }
    else {
      //invalidate opt.
      setDesignTime(null);
    }
  } // checkErrors

  /**
   * @see com.tibco.xml.schema.SmSchemaError.Handler#error(
    com.tibco.xml.schema.SmSchemaError)  
   */
  public void error(SmSchemaError e_) throws SmException {
    m_nextHandler.error(new ComponentSchemaError(this, e_));
  }

  /**
   * @see com.tibco.xml.schema.SmSchemaError.Handler#warning(
    com.tibco.xml.schema.SmSchemaError)  
   */
  public void warning(SmSchemaError e_) throws SmException {
    m_nextHandler.warning(new ComponentSchemaError(this, e_));
  }

  /** 
   * @see com.tibco.xml.schema.SmSchemaError.Handler#isCollecting() 
   */
  public boolean isCollecting() {
    if (m_nextHandler instanceof LateResolutionHandler) {
      return ((LateResolutionHandler)m_nextHandler).isCollecting();
    }
    return false;
  }

  /**
   * @see com.tibco.xml.schema.impl.LateResolutionHandler#addElementForLateResolution(com.tibco.xml.schema.impl.DefaultElement)
   */
  public void addElementForLateResolution(DefaultElement e_) throws SmException {
    if (m_nextHandler instanceof LateResolutionHandler) {
      ((LateResolutionHandler)m_nextHandler).addElementForLateResolution(e_);
    }
    else {
      error(new ComponentSchemaError(e_, new DefaultSchemaError(e_, "Cannot call addElementForLateResolution on a non-ElementCollectingHandler")));
    }
  }

  /**
   * @see com.tibco.xml.schema.impl.LateResolutionHandler#getElementsForLateResolution()
   */
  public Iterator getElementsForLateResolution() {
    if (m_nextHandler instanceof LateResolutionHandler) {
      return ((LateResolutionHandler)m_nextHandler).getElementsForLateResolution();
    }
    else {
      return null;
    }
  }

  /**
   * @see com.tibco.xml.schema.SmSchemaError.Handler#isConstraintChecking() 
   */
  public boolean isConstraintChecking() {
    return isConstraintChecking(m_nextHandler);
  }

   /**
    * Follows the chain of wrapping components down to the first handler that is not one of them.
    */
   public SmSchemaError.Handler getOriginalHandler() {
        SmSchemaError.Handler tmp = m_nextHandler ;

        if(tmp instanceof DefaultNamedComponent) {
            tmp = ((DefaultNamedComponent)tmp).getOriginalHandler() ;
        }

        return tmp ;
    }
  /**
   * For debugging purposes this returns the expandedName.toString()
   * {@inheritDoc} 
   */
  public String toString() {
    if (expandedName != null) {
      return expandedName.toString();
    }
    else {
      return "null";
    }
  }

  public MutableComponent shallowClone() {
    DefaultNamedComponent clone = (DefaultNamedComponent)super.shallowClone();
    clone.expandedName = this.expandedName;
    return clone;
  }

  public Iterator getErrors(TnsErrorSeverity level_, boolean recurse_) {
    return finalGetErrors(level_, recurse_);
  }

  public boolean hasErrors(TnsErrorSeverity level_, boolean recurse_) {
    return recurse_ ? finalHasErrors(level_, true) : hasErrors(level_);
  }

  
  /**
   * @see com.tibco.xml.schema.build.MutableComponent#assumeNamespace(java.lang.String) 
   */
  public void assumeNamespace(String namespace_) {
    ExpandedName old = expandedName;
    // Only names whose namespace is the "##targetNamespace" marker get the given namespace. It is
    // compared by reference, so it must be the same String instance.
    if ((old != null) && ("##targetNamespace" == old
      .getNamespaceURI())) {
      String newLn = old.getLocalName();
      // When both parts are null, a plain ExpandedName is built instead of going through makeName.
      if ((newLn == null) && (namespace_ == null)) {
        setExpandedName(new ExpandedName(null, null));
      }
      else {
        setExpandedName(ExpandedName.makeName(namespace_, newLn));
      }
    }
  }

}
