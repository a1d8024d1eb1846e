/*
 * Keeps schema attributes by expanded name in a HashMap, so a second put with an equal key
 * replaces the earlier attribute.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmMapExpandedNameToSmAttribute;

import java.util.HashMap;
import java.util.Map;

public class MapExpandedNameToSmAttribute
    implements SmMapExpandedNameToSmAttribute {

    @SuppressWarnings("unchecked")
    Map attributes = new HashMap();

    @SuppressWarnings("unchecked")
    public void put(ExpandedName key, SmAttribute value) {
        attributes.put(key, value);
    }

    /**
     * Gives null when nothing was put for the key, and the cast assumes only put stored values.
     */
    public SmAttribute get(ExpandedName key) {
        return (SmAttribute) attributes.get(key);
    }
}
