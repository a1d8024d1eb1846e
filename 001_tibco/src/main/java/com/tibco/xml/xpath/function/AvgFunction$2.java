package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of AvgFunction.
class AvgFunction$2 {
  /**
   * The factory this object was created for.
   */
  private final FunctionCallExprConstructor outer;
  
  AvgFunction$2(final FunctionCallExprConstructor outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
