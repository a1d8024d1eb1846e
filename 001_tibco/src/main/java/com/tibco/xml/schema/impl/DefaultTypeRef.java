package com.tibco.xml.schema.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Represents a reference to a simple type in another schema. Just a minimal implementation.
 * 
 */
public class DefaultTypeRef extends DefaultType {
	
	/**
     * Create an empty reference.
     */
    public DefaultTypeRef()//is a placeholder
    {
        // The empty placeholder starts with anySimpleType as its base, so it has a base type
        // before any schema is attached.
        setBaseType(XSDL.ANY_SIMPLE_TYPE);
    }
    
	/**
	 * Set the providing schema of this reference
	 * @param schema
	 */
	public void setReference(SmSchema schema) {
		// The reference schema is null until this is called.
		referenceSchema = schema;
	}
	
	/**
	 * Get the refered schema of this reference
	 * @return the refered schema
	 */
	public SmSchema getReferenceSchema() {
		return referenceSchema;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.impl.DefaultType#validate(com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.data.primitive.SerializationContext)
	 */
	public XmlTypedValue validate(XmlTypedValue value,SerializationContext segment)
			throws SimpleTypeCompilerException {
		return value;//nothing to do, types are assumed valid in minimal implementation
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.impl.DefaultType#validate(java.lang.String, com.tibco.xml.data.primitive.SerializationContext)
	 */
	public XmlTypedValue validate(String value,SerializationContext segment)
			throws SimpleTypeCompilerException {
		// The string is wrapped as an untyped atomic value with no checking or conversion.
		return new XmlUntypedAtomicValue(value);//minimal implementation
	}
	
	private SmSchema referenceSchema;
}
