/*
 * Validates an NMTOKENS list. It splits the text on whitespace, checks that each token is an
 * NMTOKEN, collects the tokens as untyped atoms and then applies value-space facets with ITEM as
 * the unit. The typed-value overload serializes its input and reuses the string path.
 */
package com.tibco.xml.validation.impl;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

class NmTokensValidator extends SimpleTypeValidatorBase {

    public XmlTypedValue validate(SmType typeDefinition, SerializationContext serializationContext,
            String stringForm) throws SimpleTypeCompilerException {
        AtomSequence result = new AtomSequence();
        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed, so runs of whitespace yield no empty tokens. For example, "a  b" gives two atoms,
        // and an empty or blank string gives an empty sequence that still goes to the facets.
        StringTokenizer st = new StringTokenizer(stringForm);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // The first bad token stops validation, and the error names that token rather than the
            // whole list.
            if (!XMLStringUtilities.isNMToken(token)) {
                throw formatError(7,
                		token, "NMTOKENS", ValidValues.NMTOKEN_VALID);    // Should this be the list root valid value?
            }
            result.append(new XmlUntypedAtomicValue(token));
        }
        // Apply facets
        applyValueSpaceFacets(typeDefinition,serializationContext,result, UnitsOfMeasure.ITEM_UOM);
        return result;
    }

    public XmlTypedValue validate(SmType typeDefinition, SerializationContext context,
            XmlTypedValue typedValue) throws SimpleTypeCompilerException {
        // As the typed value of nmtokens is whitespace separated string of tokens. The lexical representation
        // is the same as the value.
        return validate(typeDefinition, context, typedValue.getSerializedForm(context));
    }
}
