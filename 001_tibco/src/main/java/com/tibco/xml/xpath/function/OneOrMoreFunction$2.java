package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class OneOrMoreFunction$2 {

  private final OneOrMoreFunction$1 outer;

  private final void attach(OneOrMoreFunction$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  OneOrMoreFunction$2(OneOrMoreFunction$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
