package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of CodepointsToStringFunction.
class CodepointsToStringFunction$2 {
  /**
   * The anonymous factory instance this object was created for.
   */
  private final CodepointsToStringFunction$1 outer;
  
  CodepointsToStringFunction$2(final CodepointsToStringFunction$1 outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final CodepointsToStringFunction$1 outer) {}
}
