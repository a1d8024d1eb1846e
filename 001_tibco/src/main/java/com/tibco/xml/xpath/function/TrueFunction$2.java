package com.tibco.xml.xpath.function;

/**
 * Holds its owner; init does nothing, so construction has no other effect.
 */
class TrueFunction$2 {
    private final TrueFunction$1 owner;

    TrueFunction$2(TrueFunction$1 o) {
        owner = o;
        init(o);
    }

    private final void init(TrueFunction$1 o) {}
}
