package com.tibco.xml.xpath.function;

/**
 * Holds its owner; init does nothing, so construction has no other effect.
 */
class UndocumentedDisplayFunction$2 {
    private final UndocumentedDisplayFunction$1 owner;

    UndocumentedDisplayFunction$2(UndocumentedDisplayFunction$1 o) {
        owner = o;
        init(o);
    }

    private final void init(UndocumentedDisplayFunction$1 o) {}
}
