/*
 * Stores element declarations keyed by expanded name in a HashMap; put overwrites an equal key's
 * entry, and get returns null for an unknown name.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmMapExpandedNameToSmElement;

import java.util.HashMap;

/**
 * {@link SmMapExpandedNameToSmElement} implementation backed by a plain {@link HashMap}.
 *
 */
public class MapExpandedNameToSmElement implements SmMapExpandedNameToSmElement {
    public void put(ExpandedName name, SmElement elem) {
        map.put(name, elem);
    }

    public SmElement get(ExpandedName name) {
        return (SmElement) map.get(name);
    }

    /**
     * Raw package-visible map; get casts each stored value back to SmElement.
     */
    HashMap map = new HashMap();
}
