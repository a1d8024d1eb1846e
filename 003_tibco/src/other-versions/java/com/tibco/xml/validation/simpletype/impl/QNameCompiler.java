/*
 * Turns QName text into an ExpandedName by resolving its prefix against a namespace context, for
 * schema simple-type compilation. Both overloads parse with QName.compile and require the prefix
 * to be empty or an NCName and the local part to be an NCName. They then resolve the prefix and
 * turn each failure into a SimpleTypeCompilerException with an ErrorCode. The typed overload first
 * passes through values that need no work: empty values, lists of several atoms, and atoms already
 * typed as QName.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.simpletype.exceptions.NoNamespaceForPrefixException;

public class QNameCompiler implements SimpleTypeCompiler {
    @Override
    public XmlAtomicValue compile(
            SmSchema schema,
            SmType type,
            PrefixToNamespaceResolver prefixToNamespaceResolver,
            String value) throws SimpleTypeCompilerException {
        try {
            // A parse failure surfaces as XmlAtomicValueParseException and is mapped to the
            // invalid-value code in the catch below.
            QName qname = QName.compile(value);
            String prefix = qname.getPrefix();
            // For 'p:item', both 'p' and 'item' must be NCNames; for 'item', the prefix is empty
            // and only 'item' is checked.
            if ((prefix.length() == 0 || XMLStringUtilities.isNCName(prefix)) && XMLStringUtilities.isNCName(qname.getLocalName())) {
                ExpandedName expName = qname.getExpandedName(prefixToNamespaceResolver);
                // A null result means the resolver has no namespace bound to the prefix, which is
                // reported as prefix-not-in-scope rather than as an invalid value.
                if (expName == null) {
                    throw new SimpleTypeCompilerException(new NoNamespaceForPrefixException(qname.getPrefix()), ErrorCode.SIMPLE_TYPE_ERROR_PREFIX_NOT_IN_SCOPE);
                }
                return expName;
            } else {
                throw new SimpleTypeCompilerException(new Exception("Invalid chars for NCName"), ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE);
            }
        } catch (XmlAtomicValueParseException e) {
            throw new SimpleTypeCompilerException(e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE);
        }
    }
    
    @Override
    public XmlTypedValue compile(
            SmSchema schema,
            SmType type,
            SerializationContext serializationContext,
            XmlTypedValue value) throws SimpleTypeCompilerException {
        if (value.isEmpty()) {
            return value;
        }
        if (value.isSingleton()) {
            XmlAtomicValue atom = value.getAtom(0);
            if (atom.isA(UT.QNAME)) {
                return atom;
            } else {
                try {
                    // A non-QName atom is reread from its serialized text, so an atom of any type
                    // whose text has QName form is accepted and converted.
                    QName qname = QName.compile(atom.getSerializedForm(serializationContext));
                    String prefix = qname.getPrefix();
                    if ((prefix.length() == 0 || XMLStringUtilities.isNCName(prefix)) && XMLStringUtilities.isNCName(qname.getLocalName())) {
                        // Here the serialization context is what resolves the prefix, so bindings
                        // come from that context rather than from a separate resolver.
                        ExpandedName expName = qname.getExpandedName(serializationContext);
                        if (expName == null) {
                            throw new SimpleTypeCompilerException(new NoNamespaceForPrefixException(qname.getPrefix()), ErrorCode.SIMPLE_TYPE_ERROR_PREFIX_NOT_IN_SCOPE);
                        }
                        return expName;
                    } else {
                        throw new SimpleTypeCompilerException(new Exception("Invalid chars for NCName"), ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE);
                    }
                } catch (XmlAtomicValueParseException e) {
                    throw new SimpleTypeCompilerException(e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE);
                }
            }
        }
        //multiple values
        return value;
    }
    
    @Override
    public ExpandedName getSchemaTypeName() {
        return XSDL.QNAME.getExpandedName();
    }
}
