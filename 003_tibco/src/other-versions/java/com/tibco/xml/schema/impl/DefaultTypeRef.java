/*
 * Represents a type that refers to a schema instead of defining values itself. Its base is
 * anySimpleType, it stores the referenced schema, and both validate overloads accept their input
 * without checking it. getValidator returns the shared TypeRefValidator instance.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.validation.impl.TypeRefValidator;
import com.tibco.xml.validation.impl.XmlTypedValueValidator;

public class DefaultTypeRef extends DefaultType {

    private SmSchema referenceSchema;
    
    /**
     * Constructor 
     */
    public DefaultTypeRef() {
        setBaseType(XSDL.ANY_SIMPLE_TYPE);
    }

    /**
     * Method setReference.
     * @param schema
     */
    @Override
    public void setReference(SmSchema schema) {
        // Only stored here; no lookup takes place.
        referenceSchema = schema;
    }
    
    /**
     * Method getReferenceSchema.
     * @return SmSchema
     */
    @Override
    public SmSchema getReferenceSchema() {
        return referenceSchema;
    }

    /**
     * Method getValidator.
     * @return XmlTypedValueValidator
     */
    @Override
    public XmlTypedValueValidator getValidator() {
        return TypeRefValidator.getInstance();
    }

    /**
     * Method validate.
     * @param value
     * @param serializationContext
     * @return XmlTypedValue
     * @throws SimpleTypeCompilerException
     */
    @Override
    public XmlTypedValue validate(XmlTypedValue value, SerializationContext serializationContext) throws SimpleTypeCompilerException {
        // Returns the input unchanged, so no value is rejected at this level.
        return value;
    }

    /**
     * Method validate.
     * @param value
     * @param serializationContext
     * @return XmlTypedValue
     * @throws SimpleTypeCompilerException
     */
    @Override
    public XmlTypedValue validate(String value, SerializationContext serializationContext) throws SimpleTypeCompilerException {
        // Wraps the string as an untyped atom, so a range facet compiled by DefaultTypeFacet
        // against this type gets an untyped bound.
        return new XmlUntypedAtomicValue(value);
    }

}
