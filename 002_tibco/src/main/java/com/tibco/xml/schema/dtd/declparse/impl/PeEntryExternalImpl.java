/*
 * Immutable record of an external parameter-entity declaration: a name plus public and system
 * identifiers, with isInternal fixed to false. DtdAsXmlHandler.peUsed writes publicId only when it
 * is non-null.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.PeEntryExternal;

class PeEntryExternalImpl implements PeEntryExternal {
    public PeEntryExternalImpl(String name, String publicID, String systemID) {
        this.name = name;
        this.publicId = publicID;
        this.systemId = systemID;
    }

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

    private String publicId;
    private String systemId;
    private String name;
}
