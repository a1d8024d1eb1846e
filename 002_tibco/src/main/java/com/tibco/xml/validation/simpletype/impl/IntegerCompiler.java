/*
 * Names itself as the compiler for the XML Schema integer type, but only its typed-value entry
 * point does any work. That entry point hands the untyped value, the target type and the
 * serialization context to the shared LeafValidator instance and returns whatever comes back. The
 * lexical-string entry point refuses every call.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.validation.impl.LeafValidator;

public class IntegerCompiler implements SimpleTypeCompiler {

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler#compile(com.tibco.xml.schema.SmSchema, com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.PrefixToNamespaceResolver, java.lang.String)
     */
    public XmlAtomicValue compile(SmSchema context, SmType type,
            PrefixToNamespaceResolver prefixToNamespaceResolver,
            String lexicalForm) throws SimpleTypeCompilerException {
        // Callers holding only a lexical string and a prefix resolver get an
        // UnsupportedOperationException here, not a SimpleTypeCompilerException, so a handler
        // catching only the latter will not see it.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler#compile(com.tibco.xml.schema.SmSchema, com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.SerializationContext, com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public XmlTypedValue compile(SmSchema context, SmType type,
            SerializationContext serializationContext, XmlTypedValue untypedValue)
            throws SimpleTypeCompilerException {
        // All checking and conversion is delegated; the schema context argument is not used, and
        // nothing in this method itself restricts the value to integers.
        return LeafValidator.getInstance().validate(type, serializationContext, untypedValue);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler#getSchemaTypeName()
     */
    public ExpandedName getSchemaTypeName() {
        // Reports the integer type's expanded name as the type this compiler handles.
        return XSDL.INTEGER.getExpandedName();
    }

}
