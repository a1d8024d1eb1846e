package com.tibco.xml.xpath.function;

/**
 * Stores the owner. attach has an empty body, so nothing else happens.
 */
class RoundFunction10$2 {
private final RoundFunction10$1 owner;
RoundFunction10$2(final RoundFunction10$1 owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final RoundFunction10$1 owner) {
}
}
