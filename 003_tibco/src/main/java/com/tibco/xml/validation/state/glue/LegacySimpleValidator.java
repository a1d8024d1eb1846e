package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.validation.exception.ValidationException;
import com.tibco.xml.validation.exception.ValueParseException;
import com.tibco.xml.validation.impl.TextbookTypedValueValidator;
import com.tibco.xml.validation.impl.XmlTypedValueValidator;

/**
 * A class which wraps an SMType given at construction time. It does handle
 * stores of pre-validated XmlTypedValues in special cases.
 */
public class LegacySimpleValidator {
    /**
     * The uber type represents the type that all values provided for this
     * validator must be or else selectively derived from.
     */
    public final XmlUberType m_uberType;
    public final boolean mIsID;
    /**
     * True for IDREF types, for types whose native type is named IDREFS, and for lists whose
     * member type is named IDREF. Names are compared ignoring case.
     */
    public final boolean mIsIdRef;
    
    private final DefaultType type;

    /**
     * Construct.
     * @param type May represent atomic, list and union types. May not be null.
     */
    public LegacySimpleValidator(SmType type) {
        // Every SmType passed in must be a DefaultType, or the cast throws ClassCastException. A
        // null type fails at getValidator.
        this.type = (DefaultType)type;
        
        final XmlTypedValueValidator jazz = this.type.getValidator();
        
        // m_uberType ends up non-null only for a textbook validator with no lexical or value
        // facets; any other validator leaves it null.
        if (jazz instanceof TextbookTypedValueValidator 
                && ((TextbookTypedValueValidator)jazz).hasNoLexicalOrValueFacets()) {
            // We can store actual atomic values then, since no lexical or
            // value facets come into play.

            this.m_uberType = this.type.getAtomicType();
        } else {
            // We cannot store pre-validated atomic values.

            this.m_uberType = null;
        }

        // The following identifies whether this validator is restricting
        // the values to match IDs or IDREFs.

        mIsID = SmSupport.typeIsID(type);
        boolean isRef = SmSupport.typeIsIDREF(type);
        
        final SmType nativeType = SmSupport.getNativeType(type);
        if(nativeType != null && nativeType.getName().compareToIgnoreCase("IDREFS") == 0){
            isRef = true;
        }
        
        final SmType idrefsMemberType = SmSupport.getListTypeMember(type);
        if(idrefsMemberType != null){
            final String idrefsMemberTypeName = idrefsMemberType.getName();
            if (idrefsMemberTypeName != null
                    && idrefsMemberTypeName.compareToIgnoreCase("IDREF") == 0) {
                isRef = true;
            }
        }
        
        mIsIdRef = isRef;
    }
    
    /**
     * Tests text against this validator's simple-type.
     * @param text a String containing, potentially, non-normalized text to be
     *        validated
     * @return an effectively immutable XmlTypedValue representing the input
     * @throws ValidationException Return part or all of the rules of the
     *         simple type were violated
     */
    public XmlTypedValue string(final String text, final SerializationContext context) throws ValidationException {
        // Compiler errors from the validator surface as ValueParseException. It carries the
        // original text, the type, and the error code and message.
        try {
            return type.getValidator().validate(
                    type,
                    context,
                    text);
    	} catch (SimpleTypeCompilerException se) {
        	throw new ValueParseException(text, type, se.getCode(), se.getMessage());
    	}
    }

    /**
     * Tests an XmlTypedValue against this validator's simple-type.
     * @param text an effectively immutable XmlTypedValue representing the input
     * @return if validation is successful, will return a XmlTypedValue covertable to the simple type.
     * @throws ValidationException Return part or all of the rules of the
     *         simple type were violated
     */
    public XmlTypedValue typedValue(final XmlTypedValue text, final SerializationContext context) throws ValidationException {
        try {
            return type.getValidator().validate(
                    type,
                    context,
                    text);
    	} catch (SimpleTypeCompilerException se) {
    		// The error reports the value's serialized form under the given context, since no
    		// source text is at hand.
    		throw new ValueParseException(text.getSerializedForm(context), type, se.getCode(), se.getMessage());
    	}
    }
}
