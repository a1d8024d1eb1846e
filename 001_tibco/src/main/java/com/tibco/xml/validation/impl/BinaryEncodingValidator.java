/*
 * Validates binary values by picking an encoding parser from the type's encoding facet and handing
 * the work to a leaf validator built around that parser. findEncodingFacet walks from the type up
 * its base-type chain to the nearest encoding facet. Both validate overloads then branch on that
 * facet's string value, "hex" or "base64", and fail with a formatted error for any other value or
 * when no facet exists.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
 * A wrapper validator which delegates to one of the base validators depending on the
 * value of a parameter, namely hex or base64.
 */
class BinaryEncodingValidator extends SimpleTypeValidatorBase {
    /**
     * Single shared instance; the private constructor stops any others from being made.
     */
    private static final TypedValueValidator instance = new BinaryEncodingValidator();

    /**
     * Both candidate parsers are fetched once and shared by all calls; each call decides from the
     * facet which one to use.
     */
    private static final TypeValueParser hexType = HexBinaryValidator.getInstance();
    private static final TypeValueParser base64Type = Base64BinaryType.getInstance();

    public static final TypedValueValidator getInstance() {
        return instance;
    }

    /**
     * The nearest definition wins. If type T has no encoding facet, its base B says "hex" and B's
     * base says "base64", the result is B's "hex" facet. Returns null once the chain ends without
     * finding one.
     */
    private SmTypeFacet findEncodingFacet(SmType type) {
        // the type must have the encoding facet defined somewhere in its hierarchy
        SmTypeFacet quantFacet = type.getFacet(SmTypeFacet.FACET_ENCODING_NAME);
        SmType ancestor = type.getBaseType();
        while (quantFacet == null && ancestor != null) {
            quantFacet = ancestor.getFacet(SmTypeFacet.FACET_ENCODING_NAME);
            ancestor = ancestor.getBaseType();
        }
        return quantFacet;
    }
    
    public XmlTypedValue validate(SmType type,
                                  SerializationContext context,
                                  String text) throws SimpleTypeCompilerException {
        SmTypeFacet encodingFacet = findEncodingFacet(type);
        if (encodingFacet != null) {
            // The match is exact and case-sensitive, so "HEX" or " hex" falls through to the error
            // branch.
            if (encodingFacet.getStringValue().equals("hex")) {
                return LeafValidator.newTextbookValidator(type, hexType).validate(type, context, text);
            } else if (encodingFacet.getStringValue().equals("base64")) {
                return LeafValidator.newTextbookValidator(type, base64Type).validate(type, context, text);
            } else {
                throw formatErrorTwoArgs(4, "encoding", encodingFacet.getStringValue());
            }
        } else {
            // When no encoding facet exists anywhere in the hierarchy, the error reports the
            // type's name.
            throw formatErrorOneArg(17, type.getName());
        }
    }

    public XmlTypedValue validate(SmType type,
                                  SerializationContext context,
                                  XmlTypedValue value) throws SimpleTypeCompilerException {
        SmTypeFacet encodingFacet = findEncodingFacet(type);
        if (encodingFacet != null) {
            // Same dispatch as the text overload, but it passes the typed value instead of the
            // text.
            if (encodingFacet.getStringValue().equals("hex")) {
                return LeafValidator.newTextbookValidator(type, hexType).validate(type, context, value);
            } else if (encodingFacet.getStringValue().equals("base64")) {
                return LeafValidator.newTextbookValidator(type, base64Type).validate(type, context, value);
            } else {
                throw formatErrorTwoArgs(4, "encoding", encodingFacet.getStringValue());
            }
        } else {
            throw formatErrorOneArg(17, type.getName());
        }
    }
    
    private BinaryEncodingValidator() {
        super();
    }
}
