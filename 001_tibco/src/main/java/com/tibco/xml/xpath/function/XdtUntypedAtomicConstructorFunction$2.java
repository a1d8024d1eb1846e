/*
 * Keeps the FunctionCallExprConstructor passed to its constructor in a final field; bindOuter has
 * an empty body, so construction only stores that reference.
 */
package com.tibco.xml.xpath.function;

class XdtUntypedAtomicConstructorFunction$2
{

    private final FunctionCallExprConstructor outer;

    private final void bindOuter(FunctionCallExprConstructor owner)
    {
    }

    XdtUntypedAtomicConstructorFunction$2(FunctionCallExprConstructor owner)
    {
        outer = owner;
        bindOuter(owner);
    }
}
