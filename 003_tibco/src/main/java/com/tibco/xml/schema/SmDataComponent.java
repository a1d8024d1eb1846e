package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Hold things in common between attributes and elements.
 *
 * @see SmElement
 * @see SmAttribute
 */


public interface SmDataComponent extends SmParticleTerm {
    
    /**
     * Get schema type.
     * @return SmType
     */
    public SmType getType();

    /**
     * These are the typed and lexical forms of the default and fixed value constraints on this
     * attribute or element.
     */
    public XmlTypedValue getDefaultTypedValue ();
    public XmlTypedValue getFixedTypedValue ();
    
    public String getDefaultValue();    
    
    public String getFixedValue();

} // SmDataComponent
