/*
 * Describes the xs:byte simple type for validation. One shared instance gives its uber type, its
 * display name taken from XsByte, a sample of valid values and a compile step that delegates
 * parsing to XsByte.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class ByteTypeInfo implements SimpleTypeInfo {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only access point.
     */
    private static final SimpleTypeInfo INSTANCE = new ByteTypeInfo();
    
    private ByteTypeInfo() {
    }
    
    public static final SimpleTypeInfo getInstance() {
        return INSTANCE;
    }
    @Override
    public XmlUberType getUberType() {
        return UT.BYTE;
    }
    @Override
    public String getLengthUnitOfMeasure() {
        // Returns null, since no length unit is given for this type.
        return null;
    }
    @Override
    public String getTypeDisplayName() {
        return XsByte.NAME.getLocalName();
    }
    @Override
    public String getValidExample() {
        // The example lists several comma-separated literals, including a negative one and one
        // with a plus sign.
        return "-1, 0, 126, +100";
    }
    @Override
    public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
        return XsByte.compile(serializedForm);
    }
}
