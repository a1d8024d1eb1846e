package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class OpUnion$2 {

  private final FunctionCallExprConstructor outer;

  private final void attach(FunctionCallExprConstructor outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  OpUnion$2(FunctionCallExprConstructor outer) {
    this.outer = outer;
    attach(outer);
  }
}
