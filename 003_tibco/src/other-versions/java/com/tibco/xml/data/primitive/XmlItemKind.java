/*
 * Fixed set of two item kinds, atomic value and node, held as singleton constants and compared by
 * identity; readResolve maps a deserialized copy back to the constant with the same ordinal.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class XmlItemKind implements Serializable {
    
    public static final XmlItemKind ATOMIC_VALUE = new XmlItemKind("atomic-value");
    public static final XmlItemKind NODE = new XmlItemKind("node");

    private final String m_name;

    private XmlItemKind(String name) {
        m_name = name;
    }

    @Override
    public String toString() {
        return m_name;
    }

    @Override
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    /**
     * The constants above are built before this line runs and take ordinals 0 and 1 from the
     * default value, so this reset changes no constant.
     */
    private static int nextOrdinal = 0;
    private final int m_ordinal = nextOrdinal++;
    private static final XmlItemKind[] VALUES = { ATOMIC_VALUE, NODE };

    Object readResolve() throws ObjectStreamException {
        return VALUES[m_ordinal];
    }
}
