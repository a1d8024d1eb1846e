/*
 * Keeps the FunctionCallExprConstructor passed to its constructor in a final field; attach does
 * nothing.
 */
package com.tibco.xml.xpath.function;

class GetSecondsUTCFromTimeFunction$2 {
  private final FunctionCallExprConstructor owner;

  GetSecondsUTCFromTimeFunction$2(FunctionCallExprConstructor owner) {
    this.owner = owner;
    attach(owner);
  }

  private final void attach(FunctionCallExprConstructor owner) {}
}
