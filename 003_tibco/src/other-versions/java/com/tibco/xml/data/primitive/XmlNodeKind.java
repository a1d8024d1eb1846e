/*
 * Fixed set of XML node kinds held as singleton constants, each with a display name and two flags:
 * whether nodes of that kind have a name and whether they have a namespace axis. readResolve maps
 * deserialized copies back to these constants.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Kinds of possible node
 */
public class XmlNodeKind implements Serializable {
    /**
     * Only ELEMENT has both flags set; FRAGMENT has a namespace axis but no name, and ATTRIBUTE,
     * NAMESPACE and PROCESSING_INSTRUCTION have a name only.
     */
    public static final XmlNodeKind DOCUMENT = new XmlNodeKind("document", false, false);
    public static final XmlNodeKind ELEMENT = new XmlNodeKind("element", true, true);
    public static final XmlNodeKind ATTRIBUTE = new XmlNodeKind("attribute", true, false);
    public static final XmlNodeKind TEXT = new XmlNodeKind("text", false, false);
    public static final XmlNodeKind NAMESPACE = new XmlNodeKind("namespace", true, false);
    public static final XmlNodeKind PROCESSING_INSTRUCTION = new XmlNodeKind("processing-instruction", true, false);
    public static final XmlNodeKind COMMENT = new XmlNodeKind("comment", false, false);
    public static final XmlNodeKind FRAGMENT = new XmlNodeKind("fragment", false, true);

    private final String m_name;
    private final boolean m_hasName;
    private final boolean m_hasNamespaceAxis;

    private XmlNodeKind(String name, boolean hasName, boolean hasNameSpace) {
        m_name = name;
        m_hasName = hasName;
        m_hasNamespaceAxis = hasNameSpace;
    }

    @Override
    public String toString() {
        return m_name;
    }

    public boolean hasName() {
        return m_hasName;
    }

    public boolean hasNamespaceAxis() {
        return m_hasNamespaceAxis;
    }

    public short getDomConstant() {
        throw new UnsupportedOperationException();
    }

    /**
     * Ordinals 0 to 7 are assigned while the constants above are built, before this reset runs.
     */
    private static int nextOrdinal = 0;
    private final int m_ordinal = nextOrdinal++;
    /**
     * Must list the constants in declaration order, because readResolve indexes this array by
     * ordinal.
     */
    private static final XmlNodeKind[] VALUES = { DOCUMENT, ELEMENT, ATTRIBUTE, TEXT, NAMESPACE, PROCESSING_INSTRUCTION,
            COMMENT, FRAGMENT };

    Object readResolve() throws ObjectStreamException {
        return VALUES[m_ordinal];
    }
}
