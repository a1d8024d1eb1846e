package com.tibco.xml.xpath.function;

/**Holds a reference to the anonymous FunctionCallExprConstructor class.
 */
class ResolveQNameFunction$2 {

  private final ResolveQNameFunction$1 outer;

  private final void attach(ResolveQNameFunction$1 outer) {
  }

  /**
   * Stores the given constructor instance, then passes it to attach.
   */
  ResolveQNameFunction$2(ResolveQNameFunction$1 outer) {
    this.outer = outer;
    attach(outer);
  }
}
