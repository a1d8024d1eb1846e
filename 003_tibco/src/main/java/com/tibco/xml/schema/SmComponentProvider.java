package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

/** 
 * Allows access to XSDL types, elements and attributes irrespective of schema.
 (1st rung only)
 * Global to XML Schema. used by SmDataTypes.
 *
 *
 */
public interface SmComponentProvider {

    /**
     * These lookups are by expanded name. Unlike SmComponentProviderEx, they declare no checked
     * not-found exception.
     */
    public SmType getType(ExpandedName name);
    
    public SmElement getElement(ExpandedName name);
    
    public SmAttribute getAttribute(ExpandedName name);

} // SmComponentProvider
