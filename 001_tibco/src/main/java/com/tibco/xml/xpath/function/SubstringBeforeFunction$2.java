package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubstringBeforeFunction.
 */
class SubstringBeforeFunction$2 {

    /**
     * Stored from the constructor argument; bindOuter receives the same instance but its body is
     * empty.
     */
    private final FunctionCallExprConstructor outer;

    private final void bindOuter(FunctionCallExprConstructor outer) {
    } // End of bindOuter

    SubstringBeforeFunction$2(FunctionCallExprConstructor outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
