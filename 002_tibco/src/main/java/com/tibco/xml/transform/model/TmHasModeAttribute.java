package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Model of an element that has a mode attribute.
 * 
 */
public interface TmHasModeAttribute {
    /**
     * Held as an expanded name rather than a prefixed lexical string.
     */
    ExpandedName getMode();
    void setMode(ExpandedName mode);
}
