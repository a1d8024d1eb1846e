/*
 * Validates a whitespace-separated list of IDREF tokens. Each token is checked against lexical
 * facets, compiled with XsIDREF and appended to an AtomSequence, then value-space facets run once
 * on the whole sequence. The XmlTypedValue overload serializes its input and reuses the string
 * path.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

/**
 * Compiler/Validator for type IDREFS (multi-value string of IDREF)
 */
class IdrefsValidator extends SimpleTypeValidatorBase {
    IdrefsValidator() {}

    public XmlTypedValue validate(SmType type, SerializationContext context, String string) throws SimpleTypeCompilerException {
        AtomSequence seq = new AtomSequence();
        StringTokenizer st = new StringTokenizer(string); // default whiteSpace = "#x20\t\n\r"

        String item;
        while (st.hasMoreElements()) {
            item = st.nextToken();
            
            // Lexical facets apply to each token, before it is compiled.
            applyLexicalSpaceFacets(type,item);

            try {
                seq.append(XsIDREF.compile(item));
            } catch(XmlAtomicValueParseException e) {
                // The first bad token aborts the whole list; the error carries that token, the
                // type name and a sample.
                throw formatError(7,item,"IDREFS","_NCname.has-no_colons");
            }
        }
        // An empty or all-whitespace string arrives here as an empty sequence, and facets are then
        // judged on that.
        applyValueSpaceFacets(type,context, seq,"ITEM");

        return seq;
    }

    /**
     * Serializes with the same context, so both inputs pass one set of checks.
     */
    public XmlTypedValue validate(SmType type, SerializationContext context, XmlTypedValue value) throws SimpleTypeCompilerException {
        return validate(type, context, value.getSerializedForm(context));
    }
}
