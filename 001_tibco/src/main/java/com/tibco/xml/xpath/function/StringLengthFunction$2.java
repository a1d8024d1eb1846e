package com.tibco.xml.xpath.function;

/**
 * Stores the owner. attach has an empty body, so nothing else happens.
 */
class StringLengthFunction$2 {
private final StringLengthFunction$1 owner;
StringLengthFunction$2(final StringLengthFunction$1 owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final StringLengthFunction$1 owner) {
}
}
