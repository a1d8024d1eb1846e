/*
 * Provides createScalarType, which creates a new restrictable type, registers it as the component
 * and derives it from the datatype named in the attributes. Subclasses then add their facets to
 * it.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler for AE datatype definition's <em>scalar</em> and 
 <em>varchar</em> elements.
*/
class ScalarTypeBase extends ComponentHandler {

    MutableType createScalarType(Attributes attrs) throws SAXException {
        MutableType type = newType(null);
        type.setAllowedDerivation(3);
        setComponent(type);
        
        SmType base = super.resolveDatatype(attrs);
        type.setBaseType( base );
        // With no resolved base, the value and atomic types stay unset; DecimalScalarHandler then
        // defaults them to decimal.
        if (base != null) {
        	type.setValueType( base.getValueType() );
        	type.setAtomicType( base.getAtomicType() );
        }
        return type;
    }
}
