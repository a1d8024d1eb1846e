package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Exposes the enumeration values in two forms: as typed values and as components.
 */
public interface SmTypeFacetEnumeration extends SmTypeFacetCompiled {
    public XmlTypedValue[] getEnumerationValues();
    /* Returns the enumeration values as an array of SmComponents. */
    public SmComponent[] getSmComponentValues();
}
