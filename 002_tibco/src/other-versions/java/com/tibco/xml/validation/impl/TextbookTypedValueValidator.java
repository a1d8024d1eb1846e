/*
 * Validates simple-type values against one SimpleTypeInfo and the facets held by a
 * SeparateVmTypeFacetValidator. For text it runs whitespace normalisation, then lexical-space
 * facets, then compilation to an atomic value, then value-space facets. The constructor fixes
 * which stages run, using the facet validator's has-facet flags. The typed overload reuses a
 * single atom of the matching type and hands other atom types to the inherited lexical-space path.
 * Failures are reported through the inherited throw helpers and formatError.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.model.SimpleTypeInfo;
import com.tibco.xml.validation.model.VmLexicalException;
import com.tibco.xml.validation.model.VmTypeFacetValidator;
import com.tibco.xml.validation.model.VmValueException;
import com.tibco.xml.validation.model.separate.SeparateVmTypeFacetValidator;

public class TextbookTypedValueValidator extends AbstractListValidator {

	final private SimpleTypeInfo info; 		// Used to compile the text form before applying value-space facets.
	final private XmlUberType uberType; 	// The only allowed data type that does not need to be compiled.
	final private VmTypeFacetValidator facetValidator;
	
	/**
	 * These three flags are copied once at construction, so each validate call tests plain
	 * booleans and never queries the facet validator for them.
	 */
	final private boolean whitespaceFacet;
	final private boolean lexicalSpaceFacets;
	final private boolean valueSpaceFacets;
	
	public TextbookTypedValueValidator(final SimpleTypeInfo info, SeparateVmTypeFacetValidator typeFacetValidator) {
		this.info = info;
		uberType = info.getUberType();
		this.facetValidator = typeFacetValidator;
		
		whitespaceFacet = typeFacetValidator.hasWhitespaceFacet();
		lexicalSpaceFacets = typeFacetValidator.hasLexicalSpaceFacets();
		valueSpaceFacets = typeFacetValidator.hasValueSpaceFacets();
	}

	/**
	 * True when validation reduces to whitespace handling and compilation, with no lexical or
	 * value facets to apply.
	 */
	public boolean hasNoLexicalOrValueFacets() {
		if (lexicalSpaceFacets || valueSpaceFacets) return false;
		return true;
	}

	@Override public XmlTypedValue validate(SmType type, SerializationContext context, String serializedForm) throws SimpleTypeCompilerException  {
		// Normalising first means the lexical facets, compilation and any error message all see
		// the normalised text.
		if (whitespaceFacet) {
			serializedForm = facetValidator.applyWhitespaceFacet(serializedForm);
		}
		// Declared outside the try so the value-space catch can pass the compiled value to
		// throwValueException.
		XmlAtomicValue v = null;
		try {
			if (lexicalSpaceFacets) {
				facetValidator.applyLexicalSpaceFacets(serializedForm);
			}
			v = info.compile(serializedForm);
			if (valueSpaceFacets) {
				facetValidator.applyValueSpaceFacets(v);
			}
		} catch (VmLexicalException e) {
			throwLexicalException(e, serializedForm);
		} catch (VmValueException e) {
			throwValueException(e, v, type, info.getLengthUnitOfMeasure());
		} catch (XmlAtomicValueParseException e) {
			// A compile failure becomes a format error that names the input, the type's display
			// name and its sample. For the integer descriptor the sample is "-1, 0,
			// 12678967543233, +100000".
			throw formatError(
					7,
					serializedForm,
					info.getTypeDisplayName(),
					info.getValidExample()
				);
		}
		return v;
	}

	@Override public XmlTypedValue validate(SmType type, SerializationContext context, XmlTypedValue typedValue) throws SimpleTypeCompilerException  {
        // Handles exactly one atom. A count of zero is re-validated as XsString.ZERO_LENGTH, and
        // any larger count throws a bare RuntimeException.
        int n = typedValue.size();
        if (1 == n) {
            XmlAtomicValue av = (XmlAtomicValue)typedValue.getAtom(0);
            // An atom that already has this descriptor's uber type is not compiled. Only
            // string-typed atoms get the whitespace and lexical checks, which work on text;
            // value-space facets apply to any matching atom.
            if (av.isA(uberType)) {
                if (av.isA(UT.STRING)){
                    if(whitespaceFacet){
                    	// The text overload also runs the lexical and value facets and returns a
                    	// newly compiled atom, which the checks below then examine again.
                    	av = (XmlAtomicValue)validate(type, context, av.getSerializedForm(context));
                    }
                    if (lexicalSpaceFacets) {
                    	try {
                    		facetValidator.applyLexicalSpaceFacets(av.getSerializedForm(context));
                    	} catch (VmLexicalException e) {
                    		throwLexicalException(e, av.getSerializedForm(context));
                    	}
                    }
                }
                if (valueSpaceFacets) {
					try {
						facetValidator.applyValueSpaceFacets(av);
					} catch (VmValueException e) {
						throwValueException(e, av, type, info.getLengthUnitOfMeasure());
					}
                }
                return av;
            } else {
                // An atom of any other type is handled by the inherited lexical-space path.
                return validateThroughLexicalSpace(type, context, av);
            }
        } else if (n == 0) {
            // Goes back through this same overload with the zero-length string value.
            return validate(type, context, XsString.ZERO_LENGTH);
        }
        throw new RuntimeException();
	}
}
