package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubstringBeforeFunction.
 */
class SubstringBeforeFunction$2 {

    /**
     * Stored from the constructor argument; bindOuter receives the same instance but its body is
     * empty.
     */
    private final SubstringBeforeFunction$1 outer;

    private final void bindOuter(SubstringBeforeFunction$1 outer) {
    } // End of bindOuter

    SubstringBeforeFunction$2(SubstringBeforeFunction$1 outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
