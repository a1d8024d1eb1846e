/*
 * Stores the given FunctionCallExprConstructor in a final field, then calls attach, whose body is
 * empty.
 */
package com.tibco.xml.xpath.function;

class StartsWithFunction$2 {
private final FunctionCallExprConstructor owner;
StartsWithFunction$2(final FunctionCallExprConstructor owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final FunctionCallExprConstructor owner) {
}
}
