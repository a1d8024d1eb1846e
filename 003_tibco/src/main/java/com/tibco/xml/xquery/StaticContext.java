package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlBaseContext;

/**
 * A context for a static analysis.
 */
public interface StaticContext extends SerializationContext, XmlBaseContext, VersionContext {

  /**
   * Visible functions; a FunctionGroup is also an ExprLinkContext, so it can build function calls.
   */
  public FunctionGroup getInScopeFunctions();

}
