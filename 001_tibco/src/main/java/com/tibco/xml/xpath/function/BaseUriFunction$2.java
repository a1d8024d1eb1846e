package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of BaseUriFunction.
class BaseUriFunction$2 {
  /**
   * The factory this object was created for.
   */
  private final BaseUriFunction$1 outer;
  
  BaseUriFunction$2(final BaseUriFunction$1 outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final BaseUriFunction$1 outer) {}
}
