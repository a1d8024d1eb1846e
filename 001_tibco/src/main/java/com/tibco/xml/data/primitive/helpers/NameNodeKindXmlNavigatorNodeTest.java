/*
 * Tests a node against a fixed kind and name, asking the navigator for both, so the test works on
 * any node model that navigator reads.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * Matches nodes of the given kind that have the given name.
 */
final class NameNodeKindXmlNavigatorNodeTest implements XmlNavigatorNodeTest {
    private final ExpandedName name;
    private final XmlNodeKind kind;

    NameNodeKindXmlNavigatorNodeTest(ExpandedName name, XmlNodeKind kind) {
        this.name = name;
        this.kind = kind;
    }

    public boolean matches(Object node, XmlNavigator navigator) {
        // The kind is compared by identity and checked first, so the name is only fetched for
        // nodes of the right kind.
        return kind == navigator.getNodeKind(node) && name.equals(navigator.getName(node));
    }

    public boolean isNoOp() {
        return false;
    }
}
