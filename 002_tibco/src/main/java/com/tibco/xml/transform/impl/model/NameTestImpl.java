/*
 * Immutable pair of a namespace part and a local part for a name test. Both are fixed in the
 * constructor and returned unchanged without null checks, so either may be null if the caller
 * passed null.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmNameTest;

public class NameTestImpl implements TmNameTest {
    private final String namespacePart;
    private final String localPart;

    public NameTestImpl(String namespacePart, String localPart) {
        this.namespacePart = namespacePart;
        this.localPart = localPart;

    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmNameTest#getNamespacePart()
     */
    public String getNamespacePart() {
        return namespacePart;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmNameTest#getLocalPart()
     */
    public String getLocalPart() {
        return localPart;
    }
}
