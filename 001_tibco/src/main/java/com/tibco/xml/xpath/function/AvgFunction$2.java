package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of AvgFunction.
class AvgFunction$2 {
  /**
   * The factory this object was created for.
   */
  private final AvgFunction$1 outer;
  
  AvgFunction$2(final AvgFunction$1 outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final AvgFunction$1 outer) {}
}
