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

/**
 * Only the typed-value overload works; the string overload throws UnsupportedOperationException.
 */
public class IntegerTypeCompiler implements SimpleTypeCompiler {
    
    public XmlAtomicValue compile(SmSchema schema,
                               SmType type,
                               PrefixToNamespaceResolver prefixResolver,
                               String value) throws SimpleTypeCompilerException{
        throw new UnsupportedOperationException();
    }

    /**
     * Validates the typed value against the given type.
     * @param smType the type to validate against
     * @param sc the serialization context used for qualified names in the value
     * @param tvCache the value to compile
     * @return the validated typed value
     * @throws SimpleTypeCompilerException
     */
     public XmlTypedValue compile(SmSchema schema,
                                  SmType smType,
                                  SerializationContext sc,
                                  XmlTypedValue tvCache) throws SimpleTypeCompilerException {
        // The value is validated against smType as passed, which need not be the integer type that
        // getSchemaTypeName reports.
        return LeafValidator.getInstance().validate(smType, sc, tvCache);
        
    }
    
    public ExpandedName getSchemaTypeName() {
        return XSDL.INTEGER.getExpandedName();
    }

}
