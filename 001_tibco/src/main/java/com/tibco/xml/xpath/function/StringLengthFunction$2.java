/*
 * Stores the given FunctionCallExprConstructor in a final field, then calls attach, whose body is
 * empty.
 */
package com.tibco.xml.xpath.function;

class StringLengthFunction$2 {
private final FunctionCallExprConstructor owner;
StringLengthFunction$2(final FunctionCallExprConstructor owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final FunctionCallExprConstructor owner) {
}
}
