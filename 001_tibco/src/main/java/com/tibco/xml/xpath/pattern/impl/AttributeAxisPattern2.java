/*
 * Shared single instance of a pattern built on the attribute-axis node test, with priority -0.5.
 * getInstance is the only way to obtain it.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.xpath.pattern.filter.AxisAttributeXmlNodeTest;

final class AttributeAxisPattern2 extends NodeTestPattern {

    private static final AttributeAxisPattern2 INSTANCE =
        new AttributeAxisPattern2();

    public static AttributeAxisPattern2 getInstance() {
        return INSTANCE;
    }

    public double getPriority() {
        return -0.5;
    }

    private AttributeAxisPattern2() {
        super(AxisAttributeXmlNodeTest.getInstance());
    }
}
