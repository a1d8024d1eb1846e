package com.tibco.xml.xpath.function;

/**
 * Stores the owner. attach has an empty body, so nothing else happens.
 */
class StartsWithFunction$2 {
private final StartsWithFunction$1 owner;
StartsWithFunction$2(final StartsWithFunction$1 owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final StartsWithFunction$1 owner) {
}
}
