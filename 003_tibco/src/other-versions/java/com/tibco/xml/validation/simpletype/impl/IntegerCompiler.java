/*
 * Compiles integer simple-type values by handing already-typed input to the shared LeafValidator,
 * and reports the XSDL integer type as its schema type name; lexical strings are not accepted.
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
    @Override
    public XmlAtomicValue compile(
            SmSchema schema,
            SmType type,
            PrefixToNamespaceResolver prefixToNamespaceResolver,
            String value) throws SimpleTypeCompilerException {
        // Every call to the string overload throws UnsupportedOperationException, so callers must
        // supply a typed value.
        throw new UnsupportedOperationException();
    }
    @Override
    public XmlTypedValue compile(
            SmSchema schema,
            SmType type,
            SerializationContext serializationContext,
            XmlTypedValue value) throws SimpleTypeCompilerException {
        // The result, and any error, come entirely from the singleton LeafValidator, which checks
        // the value against the given type and serialization context.
        return LeafValidator.getInstance().validate(type, serializationContext, value);
    }
    
    @Override
    public ExpandedName getSchemaTypeName() {
        return XSDL.INTEGER.getExpandedName();
    }
}
