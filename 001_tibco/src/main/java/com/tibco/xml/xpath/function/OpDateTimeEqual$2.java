package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class OpDateTimeEqual$2 {

  private final OpDateTimeEqual$1 outer;

  private final void attach(OpDateTimeEqual$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  OpDateTimeEqual$2(OpDateTimeEqual$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
