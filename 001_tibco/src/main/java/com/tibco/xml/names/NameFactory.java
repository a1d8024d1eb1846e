package com.tibco.xml.names;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Creates expanded names. An implementation may return fresh, cached, shared or interned
 * instances.
 */
public abstract interface NameFactory {

    /**
     * @return a name for a local part in no namespace.
     */
    public ExpandedName makeName(String localName);

    /**
     * @return a name for a local part in the given namespace.
     */
    public ExpandedName makeName(String namespace, String localPart);

}
