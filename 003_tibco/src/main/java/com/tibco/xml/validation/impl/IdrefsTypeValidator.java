/*
 * Validates an IDREFS list by splitting the text on whitespace and compiling each token as an
 * XsName. Lexical facets are checked on each token separately. Value-space facets are applied once
 * to the whole sequence, with "ITEM" passed to the facet check. A typed value is reserialized and
 * validated as text.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsName;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

/**
 * IdrefsTypeValidator
 *
 */
class IdrefsTypeValidator
        extends SimpleTypeValidatorBase {

    @Override
    public XmlTypedValue validate(final SmType atomType, final SerializationContext sc, final String serializedValue) throws SimpleTypeCompilerException {
        final AtomSequence as = new AtomSequence();

        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed. Runs of them yield no empty tokens, so blank input gives an empty sequence that
        // still reaches the facet check.
        final StringTokenizer st = new StringTokenizer(serializedValue);
        for (; st.hasMoreElements();) {
            final String token = st.nextToken();
            applyLexicalSpaceFacets(atomType, token);

            try {
                // The first token that fails lexical facets or Name parsing stops validation, and
                // the tokens before it are discarded.
                as.append(XsName.compile(token));
            } catch (XmlAtomicValueParseException e) {
                //Contract: Catch specific exception
                throw formatError(7, token, "IDREFS", "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9");
            }
        }
        applyValueSpaceFacets(atomType, sc, as, "ITEM");
        return as;
    }

    @Override
    public XmlTypedValue validate(final SmType atomType, final SerializationContext sc, final XmlTypedValue value) throws SimpleTypeCompilerException {
        return validate(atomType, sc, value.getSerializedForm(sc));
    }
}
