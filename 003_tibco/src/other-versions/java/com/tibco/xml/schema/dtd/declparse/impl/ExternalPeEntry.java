/*
 * Immutable entry holding a name with its public and system identifiers, all fixed at construction
 * and returned unchanged.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.PeEntryExternal;

/**
 * An external PE entry.
 */
class ExternalPeEntry implements PeEntryExternal {
    public ExternalPeEntry(String name, String publicId, String systemId) {
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
    }

    /**
     * Always false here and always true in InternalPeEntry, so this flag alone separates the two
     * entry classes.
     */
    public boolean isInternal() {
        return false;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getName() {
        return name;
    }

    private String name;
    private String systemId;
    private String publicId;
}
