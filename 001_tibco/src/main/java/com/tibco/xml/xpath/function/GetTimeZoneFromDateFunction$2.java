/*
 * Keeps the given FunctionCallExprConstructor in a final field; attach is an empty method.
 */
package com.tibco.xml.xpath.function;

class GetTimeZoneFromDateFunction$2 {
  private final FunctionCallExprConstructor owner;

  GetTimeZoneFromDateFunction$2(FunctionCallExprConstructor owner) {
    this.owner = owner;
    attach(owner);
  }

  private final void attach(FunctionCallExprConstructor owner) {}
}
