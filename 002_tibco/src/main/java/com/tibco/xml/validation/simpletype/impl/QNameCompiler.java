/*
 * Turns a lexical QName such as "xs:item" into an ExpandedName that pairs a namespace URI with a
 * local name. Both compile methods take the same steps: parse with QName.compile, require that a
 * non-empty prefix and the local name are each an NCName, then resolve the prefix. One method
 * resolves through an explicit PrefixToNamespaceResolver; the other uses the SerializationContext.
 * Parse failures and bad characters map to the invalid-primitive-value code. A prefix with no
 * namespace becomes a NoNamespaceForPrefixException under the prefix-not-in-scope code.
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

    public XmlAtomicValue compile(SmSchema context, SmType type,
            PrefixToNamespaceResolver prefixToNamespaceResolver,
            String lexicalForm) throws SimpleTypeCompilerException {
        try {
            // A lexical form the parser rejects throws XmlAtomicValueParseException, which the
            // catch at the end rewraps with the invalid-value code.
            final QName qname = QName.compile(lexicalForm);
            /* XML says restricted to NCNAMEs */
            String prefix = qname.getPrefix();
            // An empty prefix means an unprefixed name and skips the prefix test; e.g. "ns:1a" is
            // rejected because the local name "1a" starts with a digit and so is not an NCName.
            if (!(prefix.length() == 0 ||
                            XMLStringUtilities.isNCName(qname.getPrefix())) ||
                    !XMLStringUtilities.isNCName(qname.getLocalName())){
                throw new SimpleTypeCompilerException(new Exception("Invalid chars for NCName"),
                        ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE);
            }
            // A null result means the resolver found no namespace for the prefix.
            ExpandedName en = qname.getExpandedName(prefixToNamespaceResolver);
            if (en == null) {
                throw new SimpleTypeCompilerException(new NoNamespaceForPrefixException(qname.getPrefix()),
                        ErrorCode.SIMPLE_TYPE_ERROR_PREFIX_NOT_IN_SCOPE);
            } else {
                // The ExpandedName itself is the atomic value handed back.
                return en;
            }
        } catch (XmlAtomicValueParseException e) {
            throw new SimpleTypeCompilerException(e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE);
        }
    }

    /**
     * For QName this parses the lexical QName, resolves its prefix against the
     * serialization context and returns the expanded name.
     */
    public XmlTypedValue compile(SmSchema context, SmType type,
    SerializationContext serializationContext, XmlTypedValue untypedValue)
        throws SimpleTypeCompilerException
    {

        // An empty value has nothing to resolve and is returned as is.
        if (untypedValue.isEmpty()) {
            return untypedValue;
        }

        if (untypedValue.isSingleton()) {
            XmlAtomicValue untypedAtom = untypedValue.getAtom(0);

            // An atom already typed as a QName needs no parsing, so it is returned without reading
            // its text.
            if (untypedAtom.isA(UT.QNAME)) {
                // up to date.
                return untypedAtom;
            }
            else {

                try {
                    // Other atoms are serialized to text with the given context and then parsed as
                    // a fresh QName.
                    final QName qname = QName.compile(untypedAtom.getSerializedForm(serializationContext));
                    /* XML says restricted to NCNAMEs */
                    String prefix = qname.getPrefix();
                    if (!(prefix.length() == 0 ||
                                    XMLStringUtilities.isNCName(qname.getPrefix())) ||
                            !XMLStringUtilities.isNCName(qname.getLocalName())){
                        throw new SimpleTypeCompilerException(new Exception("Invalid chars for NCName"),
                                ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE);
                    }
                    // Unlike the lexical overload, the serialization context acts as the prefix
                    // resolver here.
                    ExpandedName en = qname.getExpandedName(serializationContext);
                    if (en == null) {
                        throw new SimpleTypeCompilerException(new NoNamespaceForPrefixException(qname.getPrefix()),
                                ErrorCode.SIMPLE_TYPE_ERROR_PREFIX_NOT_IN_SCOPE);
                    } else {
                        return en;
                    }
                } catch (XmlAtomicValueParseException e) {
                    throw new SimpleTypeCompilerException(e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_PRIMITIVETYPE_VALUE);
                }
            }
        }
        else {

            // Values with more than one atom are neither parsed nor checked; they come back
            // unchanged.
            return untypedValue;

        }

    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler#getSchemaTypeName()
     */
    public ExpandedName getSchemaTypeName() {
        return XSDL.QNAME.getExpandedName();
    }
}
