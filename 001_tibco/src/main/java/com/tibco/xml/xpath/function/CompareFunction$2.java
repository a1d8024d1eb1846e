package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of CompareFunction.
class CompareFunction$2 {
  /**
   * The factory this object was created for.
   */
  private final CompareFunction$1 outer;
  
  CompareFunction$2(final CompareFunction$1 outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final CompareFunction$1 outer) {}
}
