package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Maps SmExpandedName objects to SmAttribute objects.
 *
 * @see SmAttribute
 * @see ExpandedName
 */
public interface SmMapExpandedNameToSmAttribute {
    /**
     * Retrieves expanded name.
     * @param qname Represents expanded name.
     * @return SmAttribute.
     */
    public SmAttribute get (ExpandedName qname);

} // SmMapExpandedNameToSmAttribute
