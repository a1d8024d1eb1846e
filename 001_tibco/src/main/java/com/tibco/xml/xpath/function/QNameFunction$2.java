package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class QNameFunction$2 {

  private final QNameFunction$1 outer;

  private final void attach(QNameFunction$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  QNameFunction$2(QNameFunction$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
