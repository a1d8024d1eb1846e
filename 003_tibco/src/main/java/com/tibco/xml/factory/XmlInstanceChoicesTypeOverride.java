package com.tibco.xml.factory;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

/**
 * This interface allows the user to overwrite the xsi:type attribute
 * value for some elements with a different struct type. The parser must validate the specified type 
 * for a given element.
 */
public interface XmlInstanceChoicesTypeOverride {
    /** 
     * Return the resultant schema type for a given element.
     *     
     * @param decl - The element declaration.
     * @param resultantType - The resultant schema type for the element. This could be the same schema type as the
     * element type declared in the schema, or a more derived type if the elemType is not abstract.
     * @return struct type used to overwrite the xsi:type attribute value.
     */
    SmType getTypeOverride(SmElement decl, SmType resultantType);
}
