/*
 * Holds the FunctionCallExprConstructor passed in as a final field; attach has an empty body.
 */
package com.tibco.xml.xpath.function;

class GetYearLocalFromDateFunction$2 {
  private final FunctionCallExprConstructor owner;

  GetYearLocalFromDateFunction$2(FunctionCallExprConstructor owner) {
    this.owner = owner;
    attach(owner);
  }

  private final void attach(FunctionCallExprConstructor owner) {}
}
