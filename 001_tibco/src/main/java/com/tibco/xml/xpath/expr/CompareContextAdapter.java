package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.ExprContext;

import java.text.Collator;

/**
 * Adapter class to expose the implicit timezone to comparisions.
 *
 */
class CompareContextAdapter implements XmlAtomicValueCompareContext {
  private final ExprContext context;

  /**
   * @return the default collation in use for this comparison context.
   */
  public Collator getDefaultCollation() {
    // Uses the collator for the JVM's default locale, fetched on every call.
    return Collator.getInstance();
  }

  /**
   * @see XmlAtomicValueCompareContext#implicitTimezoneFunction()
   */
  public XsDayTimeDuration implicitTimezoneFunction() {
    // The implicit timezone is read from the wrapped context on each call, not cached.
    return context.implicitTimezoneFunction();
  }

  /**
   * @see XmlAtomicValueCompareContext#getCustomCompareContextProperty(String)
   */
  public Object getCustomCompareContextProperty(String name) {
    // No custom properties exist, so every name yields null.
    return null;
  }

  /**
   * Constructor for CompareContextAdapter.
   */
  public CompareContextAdapter(ExprContext context) {
    this.context = context;
  }

}
