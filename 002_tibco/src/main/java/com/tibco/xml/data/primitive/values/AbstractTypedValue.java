/*
 * Supplies the typed-value methods of XmlTypedValue2 for a value with no content; the sequence
 * methods come from EmptyXmlSequence. Each method gives a fixed empty answer: no atoms, no type,
 * an empty string for every serialized form, the shared empty sequence for required namespaces, no
 * newline, and whitespace-only content.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.schema.SmType;

/**
 * Abstract base class for all XmlTypedValue objects.
 * 
 */
abstract class AbstractTypedValue extends EmptyXmlSequence implements XmlTypedValue2 {
    // inherits the sequence methods from EmptyXmlSequence
    // provides the remaining methods required by XmlTypedValue

    public XmlAtomicValue getAtom(int i) throws ArrayIndexOutOfBoundsException {
        // Any index is out of range, 0 included, because no atoms are held.
        throw new ArrayIndexOutOfBoundsException();
    }
    public SmType getType() {
        return null;
    }
    public String getSerializedForm(NamespaceToPrefixResolver ns) {
        return "";
    }
    
    public String getLegacySerializedForm(SerializationContext sc) {
        return "";
    }
    
    public String getSerializedForm(SerializationContext sc) {
        return "";
    }
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext sc) {
        // Returns the shared empty singleton, not null, so callers can work with the result
        // directly.
        return EmptySequence.getInstance();
    }
    public boolean containsNewLineChar() {
        return false;
    }
    public boolean isWhitespace() {
        // Empty content counts as whitespace, which agrees with the empty serialized forms above.
        return true;
    }

}
