/*
 * Builds expanded names from a namespace and a local name; compare the results with equals, since
 * sharing of instances is not promised.
 */
package com.tibco.xml.namecache;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Makes expanded names, possibly handing out one shared instance for equal names.
 */
public interface ExpandedNameCache {
    ExpandedName newName(String namespaceUri, String localName);

    /**
     * A name in no namespace.
     */
    ExpandedName newName(String localName);
}
