package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Abstract base class for atomic values where the string form is the Infoset
 * Form (Section 5.5 of XMLSchema Datatypes)
 * 
 */
abstract class StringFormAtomicValue extends AbstractXmlAtomicValue {
    // inherits xxxValue() from AbstractXmlAtomicValue

    // provides the remaining methods required by XmlAtomicValue
    public String getSerializedForm(SerializationContext sc) {
        // The serialized form is the string cast, since it is already the Infoset form.
        return castAsString();
    }
    /**
     * No namespace prefixes are needed to write that form.
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext sc) {
        return EmptySequence.getInstance();
    }
    
}
