package com.tibco.xml.xpath.function;

// Keeps a reference to the anonymous constructor factory of CollectionFunction.
class CollectionFunction$2 {
  /**
   * The factory this object was created for.
   */
  private final CollectionFunction$1 outer;
  
  CollectionFunction$2(final CollectionFunction$1 outer) {
    this.outer = outer;
    bindOuter(outer);
  }
  
  /**
   * Empty body, so construction only stores the reference.
   */
  private final void bindOuter(final CollectionFunction$1 outer) {}
}
