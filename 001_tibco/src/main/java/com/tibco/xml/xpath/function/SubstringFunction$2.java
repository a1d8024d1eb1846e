package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubstringFunction.
 */
class SubstringFunction$2 {

    /**
     * Set once from the constructor argument and never reassigned.
     */
    private final SubstringFunction$1 outer;

    private final void bindOuter(SubstringFunction$1 outer) {
    } // End of bindOuter

    SubstringFunction$2(SubstringFunction$1 outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
