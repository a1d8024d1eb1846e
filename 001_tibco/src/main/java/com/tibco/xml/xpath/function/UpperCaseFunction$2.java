package com.tibco.xml.xpath.function;

/**
 * Holds its owner; init does nothing, so construction has no other effect.
 */
class UpperCaseFunction$2 {
    private final UpperCaseFunction$1 owner;

    UpperCaseFunction$2(UpperCaseFunction$1 o) {
        owner = o;
        init(o);
    }

    private final void init(UpperCaseFunction$1 o) {}
}
