/*
 * Provides the namespace used for the mapper's own extension names, plus a helper that builds
 * names in it.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * The mapper's extension namespace, used for its own elements and attributes in a stylesheet and
 * in reports.
 */
public final class TibExtension {

    public static final String NAMESPACE = "www.tibco.com/mapper/extensions";

    /**
     * The private constructor stops instances from being made; the class holds only static
     * members.
     */
    private TibExtension() {
    }

    public static MyExpandedName makeName(String localName) {
        return MyExpandedName.makeName(NAMESPACE, localName);
    }
}
