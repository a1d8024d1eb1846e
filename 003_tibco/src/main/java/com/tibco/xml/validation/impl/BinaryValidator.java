/*
 * Checks binary values by finding the nearest encoding facet on the type or on one of its base
 * types, then passing the work to a textbook leaf validator built with hex or base64 type info.
 * The string and typed-value validate overloads share the same selection logic and the same two
 * errors. A type with no encoding facet in its chain is rejected. So is an encoding value that is
 * not exactly "hex" or "base64". The validator holds no per-call state, so a single shared
 * instance serves all callers.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class BinaryValidator extends SimpleTypeValidatorBase {

    private static final XmlTypedValueValidator instance = new BinaryValidator();

    /**
     * The hex and base64 type infos are fetched once and reused, so a new leaf validator is built
     * around the same info object on every call.
     */
    private static final SimpleTypeInfo hexInfo = HexBinaryTypeInfo.getInstance();

    private static final SimpleTypeInfo base64Info = Base64BinaryTypeInfo.getInstance();

    private BinaryValidator() {
    }

    public static final XmlTypedValueValidator getInstance() {
        return instance;
    }
    
    /**
     * Returns the encoding facet from the closest type in the chain, or null if none has one.
     * Example: a type with no facet whose base declares encoding "hex" returns the base's facet,
     * and that facet then hides any encoding set further up.
     */
    private SmTypeFacet findEncodingFacet(SmType smType) {
        SmTypeFacet encoding = smType.getFacet(SmTypeFacet.FACET_ENCODING_NAME);
        smType = smType.getBaseType();
        while ((encoding == null) && (smType != null)) {
            encoding = smType.getFacet(SmTypeFacet.FACET_ENCODING_NAME);
            smType = smType.getBaseType();
        }
        return encoding;
    }

    @Override
    public XmlTypedValue validate(SmType smType, SerializationContext serializationContext, String value)
        throws SimpleTypeCompilerException {
        SmTypeFacet encoding = findEncodingFacet(smType);
        if (encoding == null) {
            throw formatError(binaryWithoutEncoding, smType.getName());
        }
        else if (encoding.getStringValue().equals("hex")) {
            // A fresh leaf validator is created for each value and not cached.
            return LeafValidator.newTextbookValidator(smType, hexInfo).validate(smType, serializationContext, value);
        }
        else if (encoding.getStringValue().equals("base64")) {
            return LeafValidator.newTextbookValidator(smType, base64Info).validate(smType, serializationContext, value);
        }
        else {
            // The offending encoding text fills the second message argument, and "encoding" fills
            // the first.
            throw formatError(invalidFacetVariant, "encoding", encoding.getStringValue());
        }
    }

    @Override
    public XmlTypedValue validate(SmType type, SerializationContext cxt, XmlTypedValue data) throws SimpleTypeCompilerException {
        // Mirrors the string overload, so a change to the encoding rules must be made in both
        // methods.
        SmTypeFacet encoding = findEncodingFacet(type);
        if (encoding == null) {
            throw formatError(binaryWithoutEncoding, type.getName());
        }
        else if (encoding.getStringValue().equals("hex")) {
            return LeafValidator.newTextbookValidator(type, hexInfo).validate(type, cxt, data);
        }
        else if (encoding.getStringValue().equals("base64")) {
            return LeafValidator.newTextbookValidator(type, base64Info).validate(type, cxt, data);
        }
        else {
            throw formatError(invalidFacetVariant, "encoding", encoding.getStringValue());
        }
    }

}
