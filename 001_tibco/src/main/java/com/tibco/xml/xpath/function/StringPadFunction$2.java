package com.tibco.xml.xpath.function;

/**
 * Stores the owner. attach has an empty body, so nothing else happens.
 */
class StringPadFunction$2 {
private final StringPadFunction$1 owner;
StringPadFunction$2(final StringPadFunction$1 owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final StringPadFunction$1 owner) {
}
}
