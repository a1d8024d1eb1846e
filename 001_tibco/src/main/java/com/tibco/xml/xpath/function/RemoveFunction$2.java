package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class RemoveFunction$2 {

  private final RemoveFunction$1 outer;

  private final void attach(RemoveFunction$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  RemoveFunction$2(RemoveFunction$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
