/*
 * Maps the built-in simple type names of the 2001 XML Schema recommendation to a simple type
 * compiler, for lookup by ExpandedName. The constructor fills the map once, and
 * getSimpleTypeCompiler only reads it. Each type is registered under both the schema namespace and
 * the datatypes namespace, and every entry holds the same compiler instance.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a set of simple type compilers covering the built-in simple types
 * of XSDL schema 2001.
 * 
 */
public class XSDL2001SimpleTypeCompilers implements SimpleTypeCompilerProvider {

    /**
     * Filled only during construction through registerCompiler; keys are ExpandedName values.
     */
    private Map compilers = new HashMap();
    
    /**
     * A name that was not registered returns null, so callers must handle a provider that has no
     * compiler for a type.
     */
    public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName typeName) {
        return (SimpleTypeCompiler) compilers.get(typeName);
    }
    
    /**
     * Both keys share the type's local name; for example INTEGER becomes one entry per namespace,
     * and both lead to the same compiler.
     */
    private void registerCompiler(SmType builtInType, SimpleTypeCompiler compiler) {
        compilers.put(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", builtInType.getName()), compiler);
        compilers.put(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-datatypes", builtInType.getName()), compiler);
    }
    
    public XSDL2001SimpleTypeCompilers() {
        
        SimpleTypeCompiler compiler;
        
        // A single instance is created here and reused for every registered type.
        compiler = new builtInSimpleTypeCompiler();
        registerCompiler(XSDL.ANY_TYPE, compiler);
        registerCompiler(XSDL.ANY_SIMPLE_TYPE, compiler);

        registerCompiler(XSDL.STRING, compiler);
        registerCompiler(XSDL.URI_REFERENCE, compiler);
        registerCompiler(XSDL.NOTATION, compiler);
        registerCompiler(XSDL.QNAME, compiler);
        registerCompiler(XSDL.BOOLEAN, compiler);
        // Binary content is covered by two separate types, hex and base64, and both are registered
        // with the same compiler.
        registerCompiler(XSDL.HEX_BINARY, compiler);
        registerCompiler(XSDL.BASE64_BINARY, compiler);
        registerCompiler(XSDL.DECIMAL, compiler);
        registerCompiler(XSDL.FLOAT, compiler);
        registerCompiler(XSDL.DOUBLE, compiler);
        // The duration and date/time family runs from DURATION through MONTH_DAY.
        registerCompiler(XSDL.DURATION, compiler);
        registerCompiler(XSDL.DATETIME, compiler);
        registerCompiler(XSDL.DATE, compiler);
        registerCompiler(XSDL.TIME, compiler);
        registerCompiler(XSDL.YEAR, compiler);
        registerCompiler(XSDL.MONTH, compiler);
        registerCompiler(XSDL.DAY, compiler);
        registerCompiler(XSDL.YEAR_MONTH, compiler);
        registerCompiler(XSDL.MONTH_DAY, compiler);
        registerCompiler(XSDL.NORMALIZED_STRING, compiler);
        registerCompiler(XSDL.TOKEN, compiler);
        registerCompiler(XSDL.LANGUAGE, compiler);
        registerCompiler(XSDL.NAME, compiler);
        registerCompiler(XSDL.NCNAME, compiler);
        registerCompiler(XSDL.ID, compiler);
        registerCompiler(XSDL.IDREF, compiler);
        registerCompiler(XSDL.IDREFS, compiler);
        registerCompiler(XSDL.NMTOKEN, compiler);
        registerCompiler(XSDL.NMTOKENS, compiler);
        registerCompiler(XSDL.ENTITY, compiler);
        registerCompiler(XSDL.ENTITIES, compiler);
        registerCompiler(XSDL.INTEGER, compiler);
        registerCompiler(XSDL.NEGATIVE_INTEGER, compiler);
        registerCompiler(XSDL.POSITIVE_INTEGER, compiler);
        registerCompiler(XSDL.NON_NEGATIVE_INTEGER, compiler);
        registerCompiler(XSDL.NON_POSITIVE_INTEGER, compiler);
        registerCompiler(XSDL.BYTE, compiler);
        registerCompiler(XSDL.SHORT, compiler);
        registerCompiler(XSDL.INT, compiler);
        registerCompiler(XSDL.LONG, compiler);
        registerCompiler(XSDL.UNSIGNED_BYTE, compiler);
        registerCompiler(XSDL.UNSIGNED_SHORT, compiler);
        registerCompiler(XSDL.UNSIGNED_INT, compiler);
        registerCompiler(XSDL.UNSIGNED_LONG, compiler);

    }

}
