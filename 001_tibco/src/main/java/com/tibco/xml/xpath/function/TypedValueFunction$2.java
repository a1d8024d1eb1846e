package com.tibco.xml.xpath.function;

/**
 * Holds its owner; init does nothing, so construction has no other effect.
 */
class TypedValueFunction$2 {
    private final TypedValueFunction$1 owner;

    TypedValueFunction$2(TypedValueFunction$1 o) {
        owner = o;
        init(o);
    }

    private final void init(TypedValueFunction$1 o) {}
}
