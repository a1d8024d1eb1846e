/*
 * Maps schema type names in the two namespace URIs used by register to simple-type compilers.
 * Every listed built-in type is registered to one shared compiler at construction, and later
 * lookups need an exact ExpandedName match.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.HashMap;
import java.util.Map;

public class XSDL2001SimpleTypeCompilers implements SimpleTypeCompilerProvider {
    
    /**
     * Filled only in the constructor and read only by getSimpleTypeCompiler; the raw typing is why
     * that method casts.
     */
    private Map compilers;
    
    public XSDL2001SimpleTypeCompilers() {
        compilers = new HashMap();
        // all built in types
        builtInSimpleTypeCompiler primitiveCompiler = new builtInSimpleTypeCompiler();
        // Each call enters the type under both the schema namespace and the datatypes namespace,
        // with the same compiler.
        register(XSDL.ANY_TYPE, primitiveCompiler);
        register(XSDL.ANY_SIMPLE_TYPE, primitiveCompiler);
        register(XSDL.STRING, primitiveCompiler);
        register(XSDL.URI_REFERENCE, primitiveCompiler);
        register(XSDL.NOTATION, primitiveCompiler);
        register(XSDL.QNAME, primitiveCompiler);
        register(XSDL.BOOLEAN, primitiveCompiler);
        // Binary data is registered as two separate types, hex and base64, each under its own name
        // key.
        register(XSDL.HEX_BINARY, primitiveCompiler);
        register(XSDL.BASE64_BINARY, primitiveCompiler);
        register(XSDL.DECIMAL, primitiveCompiler);
        register(XSDL.FLOAT, primitiveCompiler);
        register(XSDL.DOUBLE, primitiveCompiler);
        register(XSDL.DURATION, primitiveCompiler);
        register(XSDL.DATETIME, primitiveCompiler);
        register(XSDL.DATE, primitiveCompiler);
        register(XSDL.TIME, primitiveCompiler);
        register(XSDL.YEAR, primitiveCompiler);
        register(XSDL.MONTH, primitiveCompiler);
        register(XSDL.DAY, primitiveCompiler);
        register(XSDL.YEAR_MONTH, primitiveCompiler);
        register(XSDL.MONTH_DAY, primitiveCompiler);
        register(XSDL.NORMALIZED_STRING, primitiveCompiler);
        register(XSDL.TOKEN, primitiveCompiler);
        register(XSDL.LANGUAGE, primitiveCompiler);
        register(XSDL.NAME, primitiveCompiler);
        register(XSDL.NCNAME, primitiveCompiler);
        register(XSDL.ID, primitiveCompiler);
        register(XSDL.IDREF, primitiveCompiler);
        register(XSDL.IDREFS, primitiveCompiler);
        register(XSDL.NMTOKEN, primitiveCompiler);
        register(XSDL.NMTOKENS, primitiveCompiler);
        register(XSDL.ENTITY, primitiveCompiler);
        register(XSDL.ENTITIES, primitiveCompiler);
        
        // Integer-derived types, from byte to unsignedLong, go to the same compiler as the
        // primitives; nothing in this class tells their ranges apart.
        register(XSDL.INTEGER, primitiveCompiler);
        register(XSDL.NEGATIVE_INTEGER, primitiveCompiler);
        register(XSDL.POSITIVE_INTEGER, primitiveCompiler);
        register(XSDL.NON_NEGATIVE_INTEGER, primitiveCompiler);
        register(XSDL.NON_POSITIVE_INTEGER, primitiveCompiler);
        register(XSDL.BYTE, primitiveCompiler);
        register(XSDL.SHORT, primitiveCompiler);
        register(XSDL.INT, primitiveCompiler);
        register(XSDL.LONG, primitiveCompiler);
        register(XSDL.UNSIGNED_BYTE, primitiveCompiler);
        register(XSDL.UNSIGNED_SHORT, primitiveCompiler);
        register(XSDL.UNSIGNED_INT, primitiveCompiler);
        register(XSDL.UNSIGNED_LONG, primitiveCompiler);
    }
    
    @Override
    public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName typeName) {
        // Lookup relies on ExpandedName equality, so an unknown name, or a known local name in
        // another namespace, yields null.
        return (SimpleTypeCompiler)compilers.get(typeName);
    }
    
    private void register(SmType primitive, SimpleTypeCompiler compiler) {
        // Keys are built from the type's own name, so for a type named n the registry holds n
        // under both namespace URIs, each pointing at the same compiler.
        compilers.put(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", primitive.getName()), compiler);
        compilers.put(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-datatypes", primitive.getName()), compiler);
    }
}
