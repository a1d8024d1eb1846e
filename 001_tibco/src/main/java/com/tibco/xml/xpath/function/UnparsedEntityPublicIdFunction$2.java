package com.tibco.xml.xpath.function;

/**
 * Holds its owner; init does nothing, so construction has no other effect.
 */
class UnparsedEntityPublicIdFunction$2 {
    private final UnparsedEntityPublicIdFunction$1 owner;

    UnparsedEntityPublicIdFunction$2(UnparsedEntityPublicIdFunction$1 o) {
        owner = o;
        init(o);
    }

    private final void init(UnparsedEntityPublicIdFunction$1 o) {}
}
