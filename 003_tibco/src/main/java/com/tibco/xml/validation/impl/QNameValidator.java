/*
 * Validates xs:QName values through one shared stateless instance from getInstance. The string
 * overload normalizes whitespace by the type's facets, parses a qualified name and checks lexical
 * facets. It then resolves the prefix through the serialization context and passes the resulting
 * ExpandedName to the value overload, which applies the value-space facets. Values that are not
 * QNames are turned back into text and sent through the string overload again, so the two
 * overloads call each other until they return a checked name or an error.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

class QNameValidator extends AtomicTypedValueValidator {

    final private static XmlTypedValueValidator INSTANCE = new QNameValidator();

    private QNameValidator() {
        // nothing to do
    }

    public final static XmlTypedValueValidator getInstance() {
        return INSTANCE;
    }

    @Override
    XmlAtomicValue validateAtom(SmType simpleType, SerializationContext ctx, String value) throws SimpleTypeCompilerException {
        // Unlike the notation validator, whitespace handling here follows the type's own facets
        // instead of a plain trim.
        String token = applyWhitespaceFacets(simpleType, value);
        QName qname;
        try {
            qname = QName.compile(token);
        } catch (XmlAtomicValueParseException e) {
            throw formatError(7,
                              token, simpleType.getName(), "_Qualified.Name:at-most-1-colon");
        }

        // Apply the facets to the lexical form before resolving the name.
        applyLexicalSpaceFacets(simpleType, token);

        if(ctx != null){
            ExpandedName res = qname.getExpandedName2(ctx);
            // A null result means the prefix is not bound in ctx; the error carries only that
            // prefix.
            if (res == null) { // ctx can return null.
                // This means the prefix was not defined
                throw formatError(27,
                        qname.getPrefix());
            }
            return validateAtom(simpleType, ctx, res);            
        }else{
            // Without a context no namespace can be looked up, so value-space facets are skipped
            // and the normalized text is returned untyped.
            return new XmlUntypedAtomicValue(token);
        }
    }

    @Override
    XmlAtomicValue validateAtom(SmType simpleType, SerializationContext ctx, XmlAtomicValue val2) throws SimpleTypeCompilerException {
        if (val2.isA(UT.QNAME)) {
            ExpandedName val;
            try {
                // A value that reports itself as a QName but can't be cast to one ends validation
                // with an unchecked exception that has no message.
                val = val2.castAsQName(ctx);
            } catch (XmlAtomicValueCastException e) {
                throw new java.lang.RuntimeException(); // hard error
            }
            applyValueSpaceFacets(simpleType, ctx, val, null);
            // The ExpandedName is returned as the validated atom itself.
            return val;
        }

        if (val2 instanceof XmlAtomicValue2) {
            XmlAtomicValue2 v2 = (XmlAtomicValue2) val2;
            // A value with a legacy serialized form is re-read from that text first.
            return validateAtom(simpleType, ctx, v2.getLegacySerializedForm(ctx));
        }

        String value = val2.getSerializedForm(ctx);
        return validateAtom(simpleType, ctx, value);
    }

}
