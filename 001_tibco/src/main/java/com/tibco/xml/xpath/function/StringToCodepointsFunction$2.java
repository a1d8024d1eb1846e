package com.tibco.xml.xpath.function;

/**
 * Stores the owner. attach has an empty body, so nothing else happens.
 */
class StringToCodepointsFunction$2 {
private final StringToCodepointsFunction$1 owner;
StringToCodepointsFunction$2(final StringToCodepointsFunction$1 owner) {
    this.owner = owner;
    attach(owner);
}
private final void attach(final StringToCodepointsFunction$1 owner) {
}
}
