package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class OpSubtractDates$2 {

  private final OpSubtractDates$1 outer;

  private final void attach(OpSubtractDates$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  OpSubtractDates$2(OpSubtractDates$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
