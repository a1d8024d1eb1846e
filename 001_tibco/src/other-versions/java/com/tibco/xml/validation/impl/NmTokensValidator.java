/*
 * Splits the text on whitespace, rejects any token that XMLStringUtilities.isNMToken refuses,
 * stores each accepted token as an untyped atomic value, and checks the resulting sequence with
 * checkTypedValue.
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

    public XmlTypedValue validate(SmType smType, SerializationContext sc, String simpleTypeValueString) throws SimpleTypeCompilerException {

        AtomSequence result = new AtomSequence();

        StringTokenizer st = new StringTokenizer(simpleTypeValueString);

        while (st.hasMoreTokens()) {
            String nmToken = st.nextToken();
            // The first bad token stops the loop, and the message quotes that token alone.
            if (!XMLStringUtilities.isNMToken(nmToken)) {
                throw formatErrorThreeArgs(7, nmToken, "NMTOKENS", "1._NMToken-has-just:about_anything");
            }
            // Tokens are kept as untyped strings, not parsed into a typed value.
            result.append(new XmlUntypedAtomicValue(nmToken));
        }

        // "ITEM" is passed here as in IdrefsValidator; with empty input the sequence checked is
        // empty.
        checkTypedValue(smType, sc, result, "ITEM");
        return result;
    }

    public XmlTypedValue validate(SmType smType, SerializationContext sc, XmlTypedValue value) throws SimpleTypeCompilerException {
        // Typed input is serialized and split into tokens again.
        return validate(smType, sc, value.getSerializedForm(sc));
    }
}
