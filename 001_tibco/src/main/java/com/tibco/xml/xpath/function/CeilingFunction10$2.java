package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of CeilingFunction10.
class CeilingFunction10$2 {
  /**
   * The factory this object was created for.
   */
  private final CeilingFunction10$1 outer;
  
  CeilingFunction10$2(final CeilingFunction10$1 outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final CeilingFunction10$1 outer) {}
}
