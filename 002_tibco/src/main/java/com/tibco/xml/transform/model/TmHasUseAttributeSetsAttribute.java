package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Model of an element that has a use-attribute-sets attribute.
 * 
 */
public interface TmHasUseAttributeSetsAttribute {
    /**
     * Several attribute-set names at once; used by copy, element and attribute-set.
     */
    ExpandedName[] getUseAttributeSets();
    void setUseAttributeSets(ExpandedName[] value);
}
