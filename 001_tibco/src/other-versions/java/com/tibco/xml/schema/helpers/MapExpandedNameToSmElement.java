/*
 * Keeps schema elements by expanded name in a HashMap, where putting an equal key again replaces
 * the earlier element.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmMapExpandedNameToSmElement;

import java.util.HashMap;

public class MapExpandedNameToSmElement
    implements SmMapExpandedNameToSmElement {

    @SuppressWarnings("unchecked")
    HashMap elements = new HashMap();

    @SuppressWarnings("unchecked")
    public void put(ExpandedName key, SmElement value) {
        elements.put(key, value);
    }

    /**
     * Gives null for a key that was never put, and the cast relies on put being the only writer.
     */
    public SmElement get(ExpandedName key) {
        return (SmElement) elements.get(key);
    }
}
