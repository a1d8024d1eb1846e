/*
 * Shared single instance of a pattern built on the any-node-kind node test, ranked at -0.5 like
 * the other kind-only patterns here.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.xpath.pattern.filter.AnyNodeKindXmlNodeTest;

final class AnyNodePattern extends NodeTestPattern {

    private static final AnyNodePattern INSTANCE =
        new AnyNodePattern();

    public static AnyNodePattern getInstance() {
        return INSTANCE;
    }

    public double getPriority() {
        return -0.5;
    }

    private AnyNodePattern() {
        super(AnyNodeKindXmlNodeTest.getInstance());
    }
}
