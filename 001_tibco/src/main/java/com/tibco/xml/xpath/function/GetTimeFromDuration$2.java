/*
 * Stores the given FunctionCallExprConstructor in a final field; attach has an empty body.
 */
package com.tibco.xml.xpath.function;

class GetTimeFromDuration$2 {
  private final FunctionCallExprConstructor owner;

  GetTimeFromDuration$2(FunctionCallExprConstructor owner) {
    this.owner = owner;
    attach(owner);
  }

  private final void attach(FunctionCallExprConstructor owner) {}
}
