/*
 * Splits a whitespace-separated value into tokens, checks that each token is an NMTOKEN, and
 * collects the tokens as untyped atoms in one sequence. The type's value-space facets are then
 * applied to the whole list. The typed-value overload serializes its input and runs it through the
 * string path, so both entry points give the same result.
 */
package com.tibco.xml.validation.impl;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

/**
 * Validates an NMTOKENS list value.
 */
class NMTokensValidator extends SimpleTypeValidatorBase {

    public XmlTypedValue validate(
        SmType type,
        SerializationContext ctx,
        String lexicalValue) throws SimpleTypeCompilerException
    {
        AtomSequence list = new AtomSequence();
        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed. Empty or all-whitespace input gives an empty list, and that list still goes
        // through the facet check.
        StringTokenizer tokenizer = new StringTokenizer(lexicalValue);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // The first bad token aborts the call, and the atoms built before it are discarded.
            if (!XMLStringUtilities.isNMToken(token)) {
                throw this.formatError(7, token,
                    "NMTOKENS", "1._NMToken-has-just:about_anything");
            }
            XmlAtomicValue atom = new XmlUntypedAtomicValue(token);
            list.append(atom);
        }

        // Facets run only after every token has passed, so they see the complete list, e.g. three
        // items for "a b c".
        applyValueSpaceFacets(type, ctx, list, "ITEM");

        return list;
    }

    public XmlTypedValue validate(
        SmType type,
        SerializationContext ctx,
        XmlTypedValue value) throws SimpleTypeCompilerException
    {
        // Round-tripping through the serialized form means a typed value is tokenized and checked
        // exactly like text.
        return validate(type, ctx, value.getSerializedForm(ctx));
    }
}
