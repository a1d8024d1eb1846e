/*
 * Immutable record of an internal parameter entity: its name, its replacement value and the
 * ParseLocation given at construction. isInternal is fixed to true, which tells it apart from the
 * external entry that carries identifiers instead of a value.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.ParseLocation;
import com.tibco.xml.schema.dtd.declparse.PeEntryInternal;

class PeEntryInternalImpl implements PeEntryInternal {
    public PeEntryInternalImpl(String name, String value, ParseLocation location) {
        this.name = name;
        this.value = value;
        this.location = location;
    }

    public boolean isInternal() {
        return true;
    }

    public String getName() {
        return name;
    }
    public String getValue() {
        return value;
    }

    public ParseLocation getLocation() {
        return location;
    }

    private String name;
    private String value;
    private ParseLocation location;
}
