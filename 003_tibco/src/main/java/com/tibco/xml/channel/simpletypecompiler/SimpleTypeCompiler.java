package com.tibco.xml.channel.simpletypecompiler;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;

/**
 * A Simple Type Compiler compiles a value to a simple type.
 * It can compile a string value into an XmlAtomicValue, or compile
 * an existing XmlTypedValue against the schema type definition.
 */
public interface SimpleTypeCompiler {
	
    /**
     * Retrieves the simple type compiler schema name.
     * 
     * @return the name. May be null.
     */
    public ExpandedName getSchemaTypeName(); 

	/**
	 * Parse a simple type.
	 * @param schema The schema in which the schemaType is defined and looked up.
	 * @param schemaType The Schema Type which defines the compilation to perform.
	 * @param resolver Any prefix to namespace resolver (optional). It maybe
	 * null if the resulting object is not dependent on the resolution of
	 * prefixes to namespaces, for example string data.
	 * @param val The value to compile.
	 * @return a XmlAtomicValue which encapsulates the result.
	 * @throws SimpleTypeCompilerException if an error occurs during conversion. 
	 */
	public XmlAtomicValue compile(SmSchema schema, SmType schemaType, PrefixToNamespaceResolver resolver, String val)
		throws SimpleTypeCompilerException;
	
    /**
     * Validate a simple type.
     * @param schema The schema in which the schemaType is defined and looked up.
     * @param schemaType The Schema Type which defines the compilation to perform.
     * @param context Any serialization context (optional). It maybe
     * null if the resulting object is not dependent on the resolution of
     * prefixes to namespaces, for example string data.
     * @param val The value to compile.
     * @return a XmlTypedValue which encapsulates the result.
     * @throws SimpleTypeCompilerException if an error occurs during conversion. 
     */
	public XmlTypedValue compile(SmSchema schema, SmType schemaType, SerializationContext context, XmlTypedValue val)
		throws SimpleTypeCompilerException;
}
