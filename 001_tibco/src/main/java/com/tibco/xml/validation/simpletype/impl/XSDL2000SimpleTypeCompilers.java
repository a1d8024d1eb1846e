/*
 * Maps the built-in simple type names of the 2000-10-24 XML Schema draft to a simple type
 * compiler, so a caller holding an ExpandedName can ask for the compiler for that type. The
 * constructor fills the map once, and getSimpleTypeCompiler only reads it afterwards. Each
 * built-in type is keyed twice, once under the schema namespace and once under the matching
 * datatypes namespace. Every key leads to the same single compiler instance, so which key a
 * document uses makes no difference to the compiler it gets.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL20001024;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a set of simple type compilers covering the built-in simple types
 * of XSDL schema 2000-10-24.
 * 
 */
public class XSDL2000SimpleTypeCompilers implements SimpleTypeCompilerProvider {
    /**
     * Keys are ExpandedName values and values are SimpleTypeCompiler instances; entries are added
     * only by registerCompiler while the constructor runs.
     */
    private Map compilers = new HashMap();

    
    /**
     * Plain hash lookup, so the query name must equal a registered key by equals and hashCode; a
     * name never registered yields null, including a built-in local name in some other namespace.
     */
    public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName typeName) {
        return (SimpleTypeCompiler) compilers.get(typeName);
    }
    
    /**
     * Builds two keys from one local name, one in the schema namespace and one in its datatypes
     * namespace; for example DECIMAL becomes two entries that point at the same compiler, and
     * registering a name again replaces the earlier entry.
     */
    private void registerCompiler(SmType builtInType, SimpleTypeCompiler compiler) {
        compilers.put(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", builtInType.getName()), compiler);
        compilers.put(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema-datatypes", builtInType.getName()), compiler);
    }
    
    public XSDL2000SimpleTypeCompilers() {
        
        // One instance is created below and shared by every registration, so any state it keeps is
        // shared across all the built-in types.
        SimpleTypeCompiler compiler;
        
        compiler = new builtInSimpleTypeCompiler();
        registerCompiler(XSDL20001024.ANY_TYPE, compiler);
        registerCompiler(XSDL20001024.ANY_SIMPLE_TYPE, compiler);
        
        registerCompiler(XSDL20001024.STRING, compiler);
        registerCompiler(XSDL20001024.URI_REFERENCE, compiler);
        registerCompiler(XSDL20001024.NOTATION, compiler);
        registerCompiler(XSDL20001024.QNAME, compiler);
        registerCompiler(XSDL20001024.BOOLEAN, compiler);
        registerCompiler(XSDL20001024.BINARY, compiler);
        registerCompiler(XSDL20001024.DECIMAL, compiler);
        registerCompiler(XSDL20001024.FLOAT, compiler);
        registerCompiler(XSDL20001024.DOUBLE, compiler);
        registerCompiler(XSDL20001024.TIME_DURATION, compiler);
        registerCompiler(XSDL20001024.RECURRING_DURATION, compiler);
        registerCompiler(XSDL20001024.RECURRING_DATE, compiler);
        registerCompiler(XSDL20001024.RECURRING_DAY, compiler);
        registerCompiler(XSDL20001024.DATE, compiler);
        registerCompiler(XSDL20001024.TIME, compiler);
        registerCompiler(XSDL20001024.YEAR, compiler);
        registerCompiler(XSDL20001024.MONTH, compiler);
        registerCompiler(XSDL20001024.TIME_INSTANT, compiler);
        registerCompiler(XSDL20001024.TIME_PERIOD, compiler);
        registerCompiler(XSDL20001024.CENTURY, compiler);
        registerCompiler(XSDL20001024.CDATA, compiler);
        registerCompiler(XSDL20001024.TOKEN, compiler);
        registerCompiler(XSDL20001024.LANGUAGE, compiler);
        registerCompiler(XSDL20001024.NAME, compiler);
        registerCompiler(XSDL20001024.NCNAME, compiler);
        registerCompiler(XSDL20001024.ID, compiler);
        registerCompiler(XSDL20001024.IDREF, compiler);
        registerCompiler(XSDL20001024.IDREFS, compiler);
        registerCompiler(XSDL20001024.NMTOKEN, compiler);
        registerCompiler(XSDL20001024.NMTOKENS, compiler);
        registerCompiler(XSDL20001024.ENTITY, compiler);
        registerCompiler(XSDL20001024.ENTITIES, compiler);
        // The integer family, from INTEGER through the unsigned types, goes to the same compiler
        // as the primitive types above.
        registerCompiler(XSDL20001024.INTEGER, compiler);
        registerCompiler(XSDL20001024.NEGATIVE_INTEGER, compiler);
        registerCompiler(XSDL20001024.POSITIVE_INTEGER, compiler);
        registerCompiler(XSDL20001024.NON_NEGATIVE_INTEGER, compiler);
        registerCompiler(XSDL20001024.NON_POSITIVE_INTEGER, compiler);
        registerCompiler(XSDL20001024.BYTE, compiler);
        registerCompiler(XSDL20001024.SHORT, compiler);
        registerCompiler(XSDL20001024.INT, compiler);
        registerCompiler(XSDL20001024.LONG, compiler);
        registerCompiler(XSDL20001024.UNSIGNED_BYTE, compiler);
        registerCompiler(XSDL20001024.UNSIGNED_SHORT, compiler);
        registerCompiler(XSDL20001024.UNSIGNED_INT, compiler);
        registerCompiler(XSDL20001024.UNSIGNED_LONG, compiler);

    }
}
