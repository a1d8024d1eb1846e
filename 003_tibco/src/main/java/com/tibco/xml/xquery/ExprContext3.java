package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Adds atomic value comparison and the grouping key of the current group to the full context.
 */
public interface ExprContext3 extends XmlAtomicValueCompareContext, ExprContext2 {

  /**
   * Get the grouping key of the current group-by context
   * @return the grouping key
   */  
  XmlTypedValue getCurrentGroupingKey();
  /**
   * Sets the grouping key of the current group-by context
   * @param val the grouping key
   */  
  void setCurrentGroupingKey(XmlTypedValue val);

}
