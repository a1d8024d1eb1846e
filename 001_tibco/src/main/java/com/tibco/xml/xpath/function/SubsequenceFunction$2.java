package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubsequenceFunction.
 */
class SubsequenceFunction$2 {

    /**
     * Set once from the constructor argument and never reassigned.
     */
    private final SubsequenceFunction$1 outer;

    private final void bindOuter(SubsequenceFunction$1 outer) {
    } // End of bindOuter

    SubsequenceFunction$2(SubsequenceFunction$1 outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
