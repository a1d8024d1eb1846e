/*
 * Validates a value of one atomic type by running it through the facets of a
 * SeparateVmTypeFacetValidator around a SimpleTypeInfo parse. For text, the order is whitespace
 * normalization, then lexical facets, then compile, then value facets. That way, pattern and
 * length checks see the normalized form and value facets see a parsed atom. A typed single atom
 * already of the target type goes straight to value facets, and string subtypes first get
 * whitespace and lexical checks on their serialized form. Atoms of other types are sent back
 * through the lexical space.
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

/**
 * Applies value facets to the atoms resulting from a string based validator where facets should be applied
 */
public class TextbookTypedValueValidator extends SimpleTypeValidatorBase {
    private final SimpleTypeInfo typeInfo;
    private final XmlUberType uberType;
    private final VmTypeFacetValidator facetValidator;
    private final boolean hasWhitespace;
    private final boolean hasLexicalFacets;
    private final boolean hasValueFacets;

    /**
     * The three facet flags are read once here, so each validate call only tests booleans, and
     * changes made later to the facet validator are not seen.
     */
    public TextbookTypedValueValidator(SimpleTypeInfo typeInfo, SeparateVmTypeFacetValidator facetValidator) {
        this.typeInfo = typeInfo;
        this.uberType = typeInfo.getUberType();
        this.facetValidator = facetValidator;
        this.hasWhitespace = facetValidator.hasWhitespaceFacet();
        this.hasLexicalFacets = facetValidator.hasLexicalSpaceFacets();
        this.hasValueFacets = facetValidator.hasValueSpaceFacets();
    }

    /**
     * Whitespace facets are ignored by this test; it returns true only when both lexical and value
     * facets are absent.
     */
    public boolean hasNoLexicalOrValueFacets() {
        return !hasLexicalFacets && !hasValueFacets;
    }

    public XmlTypedValue validate(SmType typedefinition, SerializationContext serializationContext, String stringForm) throws SimpleTypeCompilerException {
        if (hasWhitespace) {
            stringForm = facetValidator.applyWhitespaceFacet(stringForm);
        }

        // Stays null if a lexical facet or compile fails, so a value exception can only arise
        // after a successful compile has set it.
        XmlAtomicValue atom = null;
        try{
            if (hasLexicalFacets) {
                facetValidator.applyLexicalSpaceFacets(stringForm);
            }
            atom = typeInfo.compile(stringForm);
            if (hasValueFacets) {
                facetValidator.applyValueSpaceFacets(atom);
            }
        }catch (VmLexicalException e) {
            throwLexicalException(e, stringForm);
        }catch (VmValueException e) {
            throwValueException(e, atom, typedefinition, typeInfo.getLengthUnitOfMeasure());
        }catch (XmlAtomicValueParseException e) {
            // Parse failures become a format error that names the offending text, the type's
            // display name and its sample value.
            throw formatError(7,
                    stringForm,
                    typeInfo.getTypeDisplayName(),
                    typeInfo.getValidExample());
        }

        return atom;
    }

    public XmlTypedValue validate(SmType typedefinition, SerializationContext context, XmlTypedValue typedValue) throws SimpleTypeCompilerException {
        int numAtoms = typedValue.size();
        XmlAtomicValue atom = null;

        if (1 == numAtoms) {
            atom = typedValue.getAtom(0);

            if (atom.isA(uberType)) {
                // A typed atom never went through the string path, so string subtypes get their
                // whitespace and lexical facets here; other types only need value facets.
                if (atom.isA(UT.STRING)) {
                    // We need to apply facets to string subtypes
                    if (hasWhitespace) {
                        // Re-validating the serialized form normalizes whitespace and replaces the
                        // atom with the result.
                        atom = (XmlAtomicValue) validate(typedefinition, context, atom.getSerializedForm(context));
                    }
                    if (hasLexicalFacets) {
                        // need to check for lexical size on the lexical form
                        try {
                            // Runs against the serialized form of the atom, which may already have
                            // been normalized.
                            facetValidator.applyLexicalSpaceFacets(atom.getSerializedForm(context));
                        } catch (VmLexicalException e) {
                            throwLexicalException(e, atom.getSerializedForm(context));
                        }
                    }
                }
                if (hasValueFacets) {
                    try {
                        facetValidator.applyValueSpaceFacets(atom);
                    } catch (VmValueException e) {
                        throwValueException(e, atom, typedefinition, typeInfo.getLengthUnitOfMeasure());
                    }
                }
                return atom;
            } else {
                // recast to uberType through lexical
                return validateThroughLexicalSpace(typedefinition, context, atom);
            }
        } else if (0 == numAtoms) {
            // An empty value is validated as the zero-length string
            return validate(typedefinition, context, XsString.ZERO_LENGTH);
        }
        // Two or more atoms fall through both branches and end in an unchecked RuntimeException
        // that carries no message.
        throw new RuntimeException();
    }
}
