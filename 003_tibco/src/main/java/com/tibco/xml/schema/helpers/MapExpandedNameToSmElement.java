package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmMapExpandedNameToSmElement;

import java.util.HashMap;

/**
 * A simple implementation of {@link SmMapExpandedNameToSmElement} which backs onto a {@link HashMap}.
 *
 */
public class MapExpandedNameToSmElement implements SmMapExpandedNameToSmElement {
    public void put(ExpandedName key, SmElement value) {
        elements.put(key, value);    
    }

    /**
     * Returns null for an unknown name; putting an equal key again replaces the element held
     * before.
     */
    public SmElement get(ExpandedName key) {
        return (SmElement) elements.get(key);
    }
    
    
    HashMap elements = new HashMap();
}
