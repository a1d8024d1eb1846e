package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubstringAfterFunction.
 */
class SubstringAfterFunction$2 {

    /**
     * Stored from the constructor argument; bindOuter receives the same instance but its body is
     * empty.
     */
    private final SubstringAfterFunction$1 outer;

    private final void bindOuter(SubstringAfterFunction$1 outer) {
    } // End of bindOuter

    SubstringAfterFunction$2(SubstringAfterFunction$1 outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
