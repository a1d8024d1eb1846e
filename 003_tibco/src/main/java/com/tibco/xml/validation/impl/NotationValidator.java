/*
 * Validates values for a simple type whose value space is NOTATION, through one shared stateless
 * instance from getInstance. The string overload trims the text, parses it as a qualified name and
 * checks lexical facets on that text. It then resolves the prefix through the serialization
 * context and passes an XsNotation to the value overload, which applies the value-space facets.
 * The value overload accepts notation values directly and turns any other value back into text for
 * the string overload, so the two overloads call each other until a checked value or an error
 * comes out.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsNotation;
import com.tibco.xml.schema.SmType;

class NotationValidator extends AtomicTypedValueValidator {

    final private static XmlTypedValueValidator INSTANCE = new NotationValidator();

    private NotationValidator() {
        // nothing to do
    }

    public final static XmlTypedValueValidator getInstance() {
        return INSTANCE;
    }

    @Override
    XmlAtomicValue validateAtom(SmType simpleType, SerializationContext ctx, String value) throws SimpleTypeCompilerException {
        // Only leading and trailing whitespace is removed here; the type's whitespace facets are
        // not consulted.
        String token = value.trim();
        QName qname;
        try {
            qname = QName.compile(token);
        } catch (XmlAtomicValueParseException e) {
            // Any parse failure, for example text with two colons as the message key suggests, is
            // reported with the token and the type name.
            throw formatError(7,
                    token, simpleType.getName(), "_Qualified.Name:at-most-1-colon");
        }

        // Apply the facets to the lexical form before resolving the name.
        applyLexicalSpaceFacets(simpleType, token);

        if(ctx != null){
            ExpandedName expandedName = qname.getExpandedName2(ctx);
            // A null result means ctx has no binding for the prefix; for "x:foo" with no x
            // declared, the error names only "x".
            if (expandedName == null) { // ctx can return null.
                // This means the prefix was not defined
                throw formatError(27,
                        qname.getPrefix());
            }
            return validateAtom(simpleType, ctx, new XsNotation(expandedName));            
        }else{
            // With no context the name can't be resolved, so value-space facets are skipped and
            // the trimmed text is returned untyped.
            return new XmlUntypedAtomicValue(token);
        }
    }

    @Override
    XmlAtomicValue validateAtom(SmType simpleType, SerializationContext ctx, XmlAtomicValue val2) throws SimpleTypeCompilerException {
        if (val2.isA(UT.NOTATION)) {
            XsNotation val = (XsNotation) val2;
            applyValueSpaceFacets(simpleType, ctx, val, null);
            return val;
        }

        if (val2 instanceof XmlAtomicValue2) {
            XmlAtomicValue2 v2 = (XmlAtomicValue2) val2;
            // A value with a legacy serialized form is re-read from that text rather than from its
            // regular serialized form.
            return validateAtom(simpleType, ctx, v2.getLegacySerializedForm(ctx));
        }

        return validateAtom(simpleType, ctx, val2.getSerializedForm(ctx));
    }

}
