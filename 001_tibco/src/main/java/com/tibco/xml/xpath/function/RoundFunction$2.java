package com.tibco.xml.xpath.function;

/**
 * Stores the owner. attach has an empty body, so nothing else happens.
 */
class RoundFunction$2 {
private final RoundFunction$1 owner;
RoundFunction$2(final RoundFunction$1 owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final RoundFunction$1 owner) {
}
}
