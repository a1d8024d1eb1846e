package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Model of an element that has a name attribute.
 * 
 */
public interface TmHasNameAttribute {
    /**
     * TmAttribute and TmElement use TmAVT names instead and do not extend this interface.
     */
    ExpandedName getName();
    void setName(ExpandedName name);
}
