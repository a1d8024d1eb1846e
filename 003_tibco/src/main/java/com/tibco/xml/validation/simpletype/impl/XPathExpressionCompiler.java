/*
 * Adapts XPath-expression values for schema simple-type compilation. Only already-typed input is
 * accepted, and a single atom must already be an XPath expression to pass.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;

public class XPathExpressionCompiler implements SimpleTypeCompiler {
    @Override
    public XmlAtomicValue compile(
            SmSchema schema,
            SmType type,
            PrefixToNamespaceResolver prefixToNamespaceResolver,
            String value) throws SimpleTypeCompilerException {
        // Lexical strings are never compiled here: every call to this overload throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public XmlTypedValue compile(
            SmSchema schema,
            SmType type,
            SerializationContext serializationContext,
            XmlTypedValue value) throws SimpleTypeCompilerException {
        // An empty value has nothing to check and is handed back unchanged.
        if (value.isEmpty()) {
            return value;
        }
        if (value.isSingleton()) {
            XmlAtomicValue atom = value.getAtom(0);
            if (atom.isA(UT.XPATH_EXPRESSION)) {
                return atom;
            } else {
                // A lone atom of any other type is rejected rather than converted.
                throw new UnsupportedOperationException();
            }
        }
        //multiple values
        return value;
    }
    
    @Override
    public ExpandedName getSchemaTypeName() {
        // No schema type name is reported, because this method always returns null.
        return null;
    }
}
