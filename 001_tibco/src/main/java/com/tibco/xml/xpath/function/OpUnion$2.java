package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class OpUnion$2 {

  private final OpUnion$1 outer;

  private final void attach(OpUnion$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  OpUnion$2(OpUnion$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
