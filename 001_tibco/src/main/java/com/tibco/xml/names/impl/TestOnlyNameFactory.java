package com.tibco.xml.names.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.names.NameFactory;

/**
 * Returns the same name for every call and ignores its arguments, so all names it makes compare
 * equal.
 */
public class TestOnlyNameFactory implements NameFactory {
    

    public ExpandedName makeName(String namespace, String localPart) {
        return TEST_NAME;
    }

    public ExpandedName makeName(String localName) {
        return TEST_NAME;
    }

    /**
     * The name to use for testing. MUST NOT BE USED in production code.
     */
    private static final ExpandedName TEST_NAME = new ExpandedName("testonly", "dontuse");
}
