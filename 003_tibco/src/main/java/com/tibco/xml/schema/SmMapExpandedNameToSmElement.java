package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

/** 
 * Maps SmExpandedName objects to elements (full XSDL elements)
 */
public interface SmMapExpandedNameToSmElement {
    /** 
     * @param expandedName Constructed as (namespace).(name).
     * @return Globally (schema space) defined element.
     */
    public SmElement get (ExpandedName expandedName);
} // SmMapExpandedNameToSmElement
