package com.tibco.xml.xpath.function;

/**
 * Holds its owner; init does nothing, so construction has no other effect.
 */
class UndocumentedDumpFunction$2 {
    private final UndocumentedDumpFunction$1 owner;

    UndocumentedDumpFunction$2(UndocumentedDumpFunction$1 o) {
        owner = o;
        init(o);
    }

    private final void init(UndocumentedDumpFunction$1 o) {}
}
