package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class ProxyFunction$2 {

  private final ProxyFunction$1 outer;

  private final void attach(ProxyFunction$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  ProxyFunction$2(ProxyFunction$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
