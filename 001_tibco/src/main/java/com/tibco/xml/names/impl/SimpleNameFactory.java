/*
 * A stateless singleton that forwards both makeName overloads to ExpandedName.makeName. The
 * counting and interning factories use it as their delegate by default.
 */
package com.tibco.xml.names.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.names.NameFactory;

public class SimpleNameFactory implements NameFactory {
    private static final NameFactory INSTANCE = new SimpleNameFactory();

    public static NameFactory getInstance() {
        return INSTANCE;
    }

    public ExpandedName makeName(String namespace, String localPart) {
        return ExpandedName.makeName(namespace, localPart);
    }

    public ExpandedName makeName(String localName) {
        return ExpandedName.makeName(localName);
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SimpleNameFactory() {}
}
