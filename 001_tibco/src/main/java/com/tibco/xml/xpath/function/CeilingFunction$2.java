package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of CeilingFunction.
class CeilingFunction$2 {
  /**
   * The factory this object was created for.
   */
  private final CeilingFunction$1 outer;
  
  CeilingFunction$2(final CeilingFunction$1 outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final CeilingFunction$1 outer) {}
}
