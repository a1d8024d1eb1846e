/*
 * Validates text or typed values of a binary simple type against hex or base64 rules. The rule is
 * chosen by the encoding facet on the type itself or, failing that, on the nearest base type that
 * declares one. Both validate overloads do the same facet lookup, then build a new textbook
 * LeafValidator with the matching binary type info and hand the input to it. A missing facet or an
 * unrecognized facet value raises a formatted error instead. The class keeps no mutable state and
 * is reached through getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * Validates the input according to the type's encoding facet (hex or base64).
 */
class EncodingValidator extends SimpleTypeValidatorBase {
	
	private final static XmlTypedValueValidator INSTANCE = new EncodingValidator();

	private final static SimpleTypeInfo HEX_TYPE_INFO = HexBinaryTypeInfo.getInstance();
	
	private final static SimpleTypeInfo BASE64_TYPE_INFO = Base64BinaryTypeInfo.getInstance();
	
	private EncodingValidator() {
		// singleton.
	}
	
	static public final XmlTypedValueValidator getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Walks from the type up its base-type chain and returns the first encoding facet found, so a
	 * facet declared on a derived type overrides one on an ancestor; returns null when no type in
	 * the chain declares it.
	 */
	private SmTypeFacet findEncodingFacet(SmType smType) {
		SmTypeFacet enc = smType.getFacet(SmTypeFacet.FACET_ENCODING_NAME);
		SmType base = smType.getBaseType();
		while (enc == null && base != null) {
			enc = base.getFacet(SmTypeFacet.FACET_ENCODING_NAME);
			base = base.getBaseType();
		}
		return enc;
	}
	
	public XmlTypedValue validate(SmType smType, SerializationContext serCtx, String stringValue) throws SimpleTypeCompilerException {
		// find the encoding facet.
		SmTypeFacet encodingFacet = findEncodingFacet(smType);
		if (encodingFacet == null) {
			throw formatError(17, smType.getName());
		} else if (encodingFacet.getStringValue().equals("hex")) {
			XmlTypedValueValidator validator = LeafValidator.newTextbookValidator(smType, HEX_TYPE_INFO);
			return validator.validate(smType, serCtx, stringValue);
		} else if (encodingFacet.getStringValue().equals("base64")) {
			XmlTypedValueValidator validator = LeafValidator.newTextbookValidator(smType, BASE64_TYPE_INFO);
			return validator.validate(smType, serCtx, stringValue);
		} else {
			throw formatError(4, "encoding", encodingFacet.getStringValue());
		}
	}
	
	/**
	 * Same facet dispatch as the string overload, applied to an already typed value.
	 */
	public XmlTypedValue validate(SmType smType, SerializationContext serCtx, XmlTypedValue inputValue) throws SimpleTypeCompilerException {
		SmTypeFacet encodingFacet = findEncodingFacet(smType);
		if (encodingFacet == null) {
			throw formatError(17, smType.getName());
		} else if (encodingFacet.getStringValue().equals("hex")) {
			XmlTypedValueValidator validator = LeafValidator.newTextbookValidator(smType, HEX_TYPE_INFO);
			return validator.validate(smType, serCtx, inputValue);
		} else if (encodingFacet.getStringValue().equals("base64")) {
			XmlTypedValueValidator validator = LeafValidator.newTextbookValidator(smType, BASE64_TYPE_INFO);
			return validator.validate(smType, serCtx, inputValue);
		} else {
			throw formatError(4, "encoding", encodingFacet.getStringValue());
		}	}
}
