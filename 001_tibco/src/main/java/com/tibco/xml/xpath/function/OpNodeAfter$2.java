package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class OpNodeAfter$2 {

  private final OpNodeAfter$1 outer;

  private final void attach(OpNodeAfter$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  OpNodeAfter$2(OpNodeAfter$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
