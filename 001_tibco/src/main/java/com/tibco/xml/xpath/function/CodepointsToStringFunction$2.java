package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of CodepointsToStringFunction.
class CodepointsToStringFunction$2 {
  /**
   * The anonymous factory instance this object was created for.
   */
  private final FunctionCallExprConstructor outer;
  
  CodepointsToStringFunction$2(final FunctionCallExprConstructor outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final FunctionCallExprConstructor outer) {}
}
