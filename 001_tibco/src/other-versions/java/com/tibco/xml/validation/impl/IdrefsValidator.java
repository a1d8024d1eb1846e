/*
 * Splits the text on whitespace into IDREF tokens, checks each one with checkValue and
 * XsName.compile, collects them into an AtomSequence, and then checks the whole sequence with
 * checkTypedValue.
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

class IdrefsValidator extends SimpleTypeValidatorBase {

    public XmlTypedValue validate(SmType smType, SerializationContext sc, String simpleTypeValueString) throws SimpleTypeCompilerException {

        AtomSequence result = new AtomSequence();

        // Default delimiters are space, tab, newline, carriage return and form feed, so "a  b\n"
        // yields two tokens and empty input yields none.
        StringTokenizer st = new StringTokenizer(simpleTypeValueString);

        while (st.hasMoreElements()) {
            String idRef = st.nextToken();
            // This check runs before compiling, so its error comes ahead of a name parse error for
            // the same token.
            checkValue(smType, idRef);
            try {
                result.append(XsName.compile(idRef));
            } catch (XmlAtomicValueParseException e) {
                // The message names only the failing token, not the whole list.
                throw formatErrorThreeArgs(7, idRef, "IDREFS", "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9");
            }
        }

        // Runs even on an empty sequence.
        checkTypedValue(smType, sc, result, "ITEM");
        return result;
    }

    public XmlTypedValue validate(SmType smType, SerializationContext sc, XmlTypedValue value) throws SimpleTypeCompilerException {
        // Typed values are flattened to text and split again.
        return validate(smType, sc, value.getSerializedForm(sc));
    }
}
