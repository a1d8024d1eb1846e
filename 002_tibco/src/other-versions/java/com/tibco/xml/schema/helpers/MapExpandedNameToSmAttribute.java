/*
 * Stores attribute declarations keyed by expanded name in a HashMap; put replaces any earlier
 * entry for an equal name, and get returns null when none exists.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmMapExpandedNameToSmAttribute;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link SmMapExpandedNameToSmAttribute} implementation backed by a plain {@link HashMap}.
 *
 */
public class MapExpandedNameToSmAttribute implements SmMapExpandedNameToSmAttribute{
    public void put(ExpandedName name, SmAttribute attr) {
        map.put(name, attr);
    }

    public SmAttribute get(ExpandedName name) {
        return (SmAttribute) map.get(name);
    }

    /**
     * Raw package-visible map; get casts each stored value back to SmAttribute.
     */
    Map map = new HashMap();
}
