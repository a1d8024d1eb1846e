package com.tibco.xml.xpath.function;

/**
 * Stores the owner. attach has an empty body, so nothing else happens.
 */
class StringFunction$2 {
private final StringFunction$1 owner;
StringFunction$2(final StringFunction$1 owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final StringFunction$1 owner) {
}
}
