/*
 * Maps schema type names in the two namespace URIs used by register to simple-type compilers. The
 * constructor registers every listed built-in type, and getSimpleTypeCompiler answers with a plain
 * map lookup. A single compiler instance serves all registrations, so any state it keeps is shared
 * across types.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL20001024;

import java.util.HashMap;
import java.util.Map;

public class XSDL2000SimpleTypeCompilers implements SimpleTypeCompilerProvider {
    
    /**
     * Raw map from ExpandedName to SimpleTypeCompiler, filled only in the constructor, which is
     * why getSimpleTypeCompiler casts.
     */
    private Map compilers;
    
    /**
     * The registry is built eagerly, so the provider is ready for lookups as soon as it exists,
     * with no later registration step.
     */
    public XSDL2000SimpleTypeCompilers() {
        compilers = new HashMap();
        // all built in types
        builtInSimpleTypeCompiler primitiveCompiler = new builtInSimpleTypeCompiler();
        // Each registration adds two keys, one for each namespace, so a type's name resolves the
        // same way under either URI.
        register(XSDL20001024.ANY_TYPE, primitiveCompiler);
        register(XSDL20001024.ANY_SIMPLE_TYPE, primitiveCompiler);
        register(XSDL20001024.STRING, primitiveCompiler);
        register(XSDL20001024.URI_REFERENCE, primitiveCompiler);
        register(XSDL20001024.NOTATION, primitiveCompiler);
        register(XSDL20001024.QNAME, primitiveCompiler);
        register(XSDL20001024.BOOLEAN, primitiveCompiler);
        register(XSDL20001024.BINARY, primitiveCompiler);
        register(XSDL20001024.DECIMAL, primitiveCompiler);
        register(XSDL20001024.FLOAT, primitiveCompiler);
        register(XSDL20001024.DOUBLE, primitiveCompiler);
        register(XSDL20001024.TIME_DURATION, primitiveCompiler);
        register(XSDL20001024.RECURRING_DURATION, primitiveCompiler);
        register(XSDL20001024.RECURRING_DATE, primitiveCompiler);
        register(XSDL20001024.RECURRING_DAY, primitiveCompiler);
        register(XSDL20001024.DATE, primitiveCompiler);
        register(XSDL20001024.TIME, primitiveCompiler);
        register(XSDL20001024.YEAR, primitiveCompiler);
        register(XSDL20001024.MONTH, primitiveCompiler);
        register(XSDL20001024.TIME_INSTANT, primitiveCompiler);
        register(XSDL20001024.TIME_PERIOD, primitiveCompiler);
        register(XSDL20001024.CENTURY, primitiveCompiler);
        register(XSDL20001024.CDATA, primitiveCompiler);
        register(XSDL20001024.TOKEN, primitiveCompiler);
        register(XSDL20001024.LANGUAGE, primitiveCompiler);
        register(XSDL20001024.NAME, primitiveCompiler);
        register(XSDL20001024.NCNAME, primitiveCompiler);
        register(XSDL20001024.ID, primitiveCompiler);
        register(XSDL20001024.IDREF, primitiveCompiler);
        register(XSDL20001024.IDREFS, primitiveCompiler);
        register(XSDL20001024.NMTOKEN, primitiveCompiler);
        register(XSDL20001024.NMTOKENS, primitiveCompiler);
        register(XSDL20001024.ENTITY, primitiveCompiler);
        register(XSDL20001024.ENTITIES, primitiveCompiler);
        
        // The integer family, with its bounded and unsigned derivatives, maps to the same shared
        // compiler as the primitives above.
        register(XSDL20001024.INTEGER, primitiveCompiler);
        register(XSDL20001024.NEGATIVE_INTEGER, primitiveCompiler);
        register(XSDL20001024.POSITIVE_INTEGER, primitiveCompiler);
        register(XSDL20001024.NON_NEGATIVE_INTEGER, primitiveCompiler);
        register(XSDL20001024.NON_POSITIVE_INTEGER, primitiveCompiler);
        register(XSDL20001024.BYTE, primitiveCompiler);
        register(XSDL20001024.SHORT, primitiveCompiler);
        register(XSDL20001024.INT, primitiveCompiler);
        register(XSDL20001024.LONG, primitiveCompiler);
        register(XSDL20001024.UNSIGNED_BYTE, primitiveCompiler);
        register(XSDL20001024.UNSIGNED_SHORT, primitiveCompiler);
        register(XSDL20001024.UNSIGNED_INT, primitiveCompiler);
        register(XSDL20001024.UNSIGNED_LONG, primitiveCompiler);
    }
    
    @Override
    public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName typeName) {
        // Returns null for any unregistered name, including a matching local name in a namespace
        // other than the two registered URIs.
        return (SimpleTypeCompiler)compilers.get(typeName);
    }
    
    private void register(SmType primitive, SimpleTypeCompiler compiler) {
        // Keys pair a namespace URI with the type's own name: for a type named n, both the
        // schema-URI key n and the datatypes-URI key n are entered. If two types share a name, the
        // later put replaces the earlier one, which changes nothing here because the compiler is
        // the same.
        compilers.put(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", primitive.getName()), compiler);
        compilers.put(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema-datatypes", primitive.getName()), compiler);
    }
    
    
}
