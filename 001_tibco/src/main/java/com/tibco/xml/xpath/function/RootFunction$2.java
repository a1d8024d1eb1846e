package com.tibco.xml.xpath.function;

/**
 * Stores the owner. attach has an empty body, so nothing else happens.
 */
class RootFunction$2 {
private final RootFunction$1 owner;
RootFunction$2(final RootFunction$1 owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final RootFunction$1 owner) {
}
}
