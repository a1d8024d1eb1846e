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
import com.tibco.xml.validation.impl.LeafValidator;

/**
 * Both overloads delegate to the shared LeafValidator. getSchemaTypeName returns null because this
 * compiler is not bound to one type name.
 */
public class builtInSimpleTypeCompiler implements SimpleTypeCompiler {
    
    /**
     * Validates the string value against the type and returns the result
     * as a single atomic value.
     * @param type the type to validate against
     * @param prefixResolver resolves prefixes of qualified names in the value
     * @param value the value to compile
     * @return the compiled atomic value
     * @throws SimpleTypeCompilerException if the result is not a single atomic value
     */
    public XmlAtomicValue compile(SmSchema schema,
                               SmType type,
                               PrefixToNamespaceResolver prefixResolver,
                               String value) throws SimpleTypeCompilerException {
        SerializationContext sc = new PrefixResolverSerializationContext(prefixResolver);
       
        XmlTypedValue tv = LeafValidator.getInstance().validate(type, sc, value);
        
        // Only a result of exactly one atom is returned; a list or empty result throws.
        if (tv.isSingleton()) {
            return tv.getAtom(0);
        }
        
        throw new SimpleTypeCompilerException(new Exception("Compiled type value, " + value + " is not an atomic value."), "");

    }
    
    
    /**
     * Returns whatever LeafValidator produces, lists included, without the single-atom check.
     */
    public XmlTypedValue compile(SmSchema schema,
                                 SmType smType,
                                 SerializationContext sc,
                                 XmlTypedValue tvCache) throws SimpleTypeCompilerException {
        
        return LeafValidator.getInstance().validate(smType, sc, tvCache);
        
    }
    
    public ExpandedName getSchemaTypeName() {
        return null;
    }

}
