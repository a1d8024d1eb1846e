/*
 * Validates an IDREFS value by splitting it on whitespace, checking each token against the type's
 * lexical facets and compiling it as an XML Name. Value facets are then checked on the whole
 * sequence. The typed-value overload serializes the value and re-runs the string path.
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
 * IDREFS validator.
 * This converts the string into a list of atomic values.
 * @see ListValidator
 */
class IdRefsValidator extends SimpleTypeValidatorBase {
    /** {@inheritDoc} */
    public XmlTypedValue validate(SmType typeContext, SerializationContext context, String value) throws SimpleTypeCompilerException {
        AtomSequence result = new AtomSequence();
        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed. An empty or blank string yields an empty sequence, which still reaches the
        // value-space check.
        StringTokenizer tok = new StringTokenizer(value);
        while (tok.hasMoreElements()) {
            String token = tok.nextToken();
            applyLexicalSpaceFacets(typeContext, token);
            try {
                result.append(XsName.compile(token));
            } catch (XmlAtomicValueParseException e) {
                // The first bad token stops validation, and the error names that token rather than
                // the whole list.
                throw formatError(7, token, "IDREFS", "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9");
            }
        }
        applyValueSpaceFacets(typeContext, context, result, "ITEM");
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public XmlTypedValue validate(SmType typeContext, SerializationContext context, XmlTypedValue typedValue) throws SimpleTypeCompilerException {
        return validate(typeContext, context, typedValue.getSerializedForm(context));
    }
}
