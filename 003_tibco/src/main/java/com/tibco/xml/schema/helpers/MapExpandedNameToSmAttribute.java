/*
 * Stores schema attribute definitions by expanded name in a HashMap, so a second put with an equal
 * key replaces the first attribute.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmMapExpandedNameToSmAttribute;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple implementation of {@link SmMapExpandedNameToSmAttribute} which backs onto a {@link HashMap}.
 *
 */
public class MapExpandedNameToSmAttribute implements SmMapExpandedNameToSmAttribute {
    public void put(ExpandedName key, SmAttribute value) {
        attributes.put(key, value);
    }

    public SmAttribute get(ExpandedName key) {
        // Returns null when nothing was stored under an equal key.
        return (SmAttribute) attributes.get(key);
    }
    
    Map attributes = new HashMap();
}
