/*
 * Immutable entry pairing a name with its literal value and the ParseLocation given at
 * construction. The location is stored as passed, not copied, so later changes to that object show
 * through getLocation.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.ParseLocation;
import com.tibco.xml.schema.dtd.declparse.PeEntryInternal;

/**
 * An internal PE entry.
 */
class InternalPeEntry implements PeEntryInternal {
    public InternalPeEntry(String name, String value, ParseLocation location) {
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
