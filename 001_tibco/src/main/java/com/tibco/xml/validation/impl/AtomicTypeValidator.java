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
import com.tibco.xml.validation.facet.FacetValidator;
import com.tibco.xml.validation.facet.FacetValueException;
import com.tibco.xml.validation.facet.PatternException;
import com.tibco.xml.validation.facet.TypeValueParser;
import com.tibco.xml.validation.facet.restriction.RestrictionFacetValidator;

/**
 * Validates an instance of an atomic SimpleType.
 */
public class AtomicTypeValidator extends SimpleTypeValidatorBase {

    private final TypeValueParser atType;
    private final XmlUberType uberType;
    private final FacetValidator facetChecker;
    private final boolean normalizesWhitespace;
    private final boolean checksLexicalFacets;
    private final boolean checksValueFacets;

    /**
     * Whitespace normalization is not counted, so this can be true even when normalize changes the
     * input.
     */
    public boolean hasNoFacets() {
        return (checksLexicalFacets == false) && (checksValueFacets == false);
    }

    /**
     * Check that the simpleTypeValueString is in the value space of the schema type. This
     * involves normalizing whitespace (if needed), pattern tests, parsing and value
     * facet tests.
     *
     * @param smType                 SM definition
     * @param sc                     Framework SerializationContext
     * @param simpleTypeValueString  data value
     * @return the parsed atomic value
     * @throws SimpleTypeCompilerException if value doesn't match simpleType facets
     */
    public XmlTypedValue validate(SmType smType, SerializationContext sc, String simpleTypeValueString)
            throws SimpleTypeCompilerException {
        // Whitespace is normalized first so that patterns and parsing both see the normalized
        // text.
        if (normalizesWhitespace) {
            simpleTypeValueString = facetChecker.normalize(simpleTypeValueString);
        }
        XmlAtomicValue xmlAtomicValue = null;
        try {
            // Patterns apply to the lexical form and must run before parsing; value facets can
            // only run once a parsed value exists.
            if (checksLexicalFacets) {
                facetChecker.validatePattern(simpleTypeValueString);
            }
            xmlAtomicValue = atType.parse(simpleTypeValueString);
            if (checksValueFacets) {
                facetChecker.validateValue(xmlAtomicValue);
            }
        } catch (PatternException pe) {
            throwVmError(pe, simpleTypeValueString);
        } catch (FacetValueException fve) {
            // xmlAtomicValue is always set here, because validateValue runs only after a
            // successful parse.
            throwFacetError(fve, xmlAtomicValue, smType, atType.getTypeName());
        } catch (XmlAtomicValueParseException e) {
            // Report the error with smtype details and not the parse exception
            throw formatErrorThreeArgs(7, simpleTypeValueString, atType.getNamespaceUri(), atType.getLocalName());
        }
        return xmlAtomicValue;
    }

    /**
     * Check that a typed value is in the value space of the schema type. A single atomic of
     * the expected type gets its facets checked; other atomics are coerced.
     *
     * @param smType SM definition
     * @param sc     Framework SerializationContext
     * @param value  typed data value
     * @return XmlTypedValue with one atomic
     * @throws SimpleTypeCompilerException if value doesn't match simpleType facets
     */
    public XmlTypedValue validate(SmType smType, SerializationContext sc, XmlTypedValue value)
            throws SimpleTypeCompilerException {
        // Only single-item and empty values are accepted; lists go through other validators.
        int itemCount = value.size();
        if (1 == itemCount) {
            XmlAtomicValue xsv = value.getAtom(0);
            // A value already of the target type is not re-parsed; only the facet checks apply.
            if (xsv.isA(uberType)) {
                // Strings may need whitespace normalization and pattern checks
                if (xsv.isA(UT.STRING)) {
                    // Normalizing means re-running the full string validation, which also parses
                    // and applies patterns and value facets. The cast holds because the string
                    // path returns an atomic value.
                    if (normalizesWhitespace) {
                        xsv = (XmlAtomicValue) validate(smType, sc, xsv.getSerializedForm(sc));
                    }
                    if (checksLexicalFacets) {
                        try {
                            facetChecker.validatePattern(xsv.getSerializedForm(sc));
                        } catch (PatternException pe) {
                            throwVmError(pe, xsv.getSerializedForm(sc));
                        }
                    }
                }
                if (checksValueFacets) {
                    try {
                        facetChecker.validateValue(xsv);
                    } catch (FacetValueException fve) {
                        throwFacetError(fve, xsv, smType, atType.getTypeName());
                    }
                }
            } else {
                // Values of another type are converted by validateAtomic.
                xsv = (XmlAtomicValue) validateAtomic(smType, sc, xsv);
            }
            return xsv;
        } else if (itemCount == 0) {
            // An empty value is treated as the zero-length string, so facets such as patterns
            // still decide whether it passes.
            return validate(smType, sc, XsString.ZERO_LENGTH);
        }
        // Two or more items end here with a RuntimeException that has no message.
        throw new RuntimeException();
    }

    public AtomicTypeValidator(TypeValueParser atType, RestrictionFacetValidator facets) {
        this.atType = atType;
        this.uberType = atType.getUberType();
        this.facetChecker = facets;
        // The three flags are read once here; validate never asks the facets again.
        this.normalizesWhitespace = facets.changesWhitespace();
        this.checksLexicalFacets = facets.hasLexicalFacets();
        this.checksValueFacets = facets.hasValueFacets();
    }
}
