package com.tibco.xml.xpath.function;

/**
 * Holds its owner; init does nothing, so construction has no other effect.
 */
class UnparsedEntityUriFunction$2 {
    private final UnparsedEntityUriFunction$1 owner;

    UnparsedEntityUriFunction$2(UnparsedEntityUriFunction$1 o) {
        owner = o;
        init(o);
    }

    private final void init(UnparsedEntityUriFunction$1 o) {}
}
