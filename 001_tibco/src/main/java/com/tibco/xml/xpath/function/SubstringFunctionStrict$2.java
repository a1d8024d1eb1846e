package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubstringFunctionStrict.
 */
class SubstringFunctionStrict$2 {

    /**
     * Stored from the constructor argument; bindOuter receives the same instance but its body is
     * empty.
     */
    private final SubstringFunctionStrict$1 outer;

    private final void bindOuter(SubstringFunctionStrict$1 outer) {
    } // End of bindOuter

    SubstringFunctionStrict$2(SubstringFunctionStrict$1 outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
