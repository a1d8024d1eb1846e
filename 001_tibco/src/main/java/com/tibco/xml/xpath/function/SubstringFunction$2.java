package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubstringFunction.
 */
class SubstringFunction$2 {

    /**
     * Set once from the constructor argument and never reassigned.
     */
    private final FunctionCallExprConstructor outer;

    private final void bindOuter(FunctionCallExprConstructor outer) {
    } // End of bindOuter

    SubstringFunction$2(FunctionCallExprConstructor outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
