package com.tibco.xml.xpath.function;

/**
 * Holds its owner; init does nothing, so construction has no other effect.
 */
class UndocumentedCatchFunction$2 {
    private final UndocumentedCatchFunction$1 owner;

    UndocumentedCatchFunction$2(UndocumentedCatchFunction$1 o) {
        owner = o;
        init(o);
    }

    private final void init(UndocumentedCatchFunction$1 o) {}
}
