/*
 * Maps the built-in type names of the XSDL20001024 schema flavor to a compiler. The constructor
 * creates one builtInSimpleTypeCompiler and registers that single instance for every listed type,
 * so all of them share one object. Each type is entered under two namespaces. A lookup is a plain
 * map get by expanded name and returns null for any name that was not registered.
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
     * Filled only by the constructor; keys are ExpandedNames, and a name registered twice keeps
     * the last compiler.
     */
    private Map compilers = new HashMap();

    public XSDL2000SimpleTypeCompilers()
    {
        super();
        // This one instance is shared by every registration below.
        SimpleTypeCompiler compiler = (SimpleTypeCompiler) new builtInSimpleTypeCompiler();
        registerCompiler(XSDL20001024.ANY_TYPE, compiler);
        registerCompiler(XSDL20001024.ANY_SIMPLE_TYPE, compiler);
        registerCompiler(XSDL20001024.STRING ,compiler);
        registerCompiler(XSDL20001024.URI_REFERENCE ,compiler);
        registerCompiler(XSDL20001024.NOTATION ,compiler);

        // Other special types
        registerCompiler(XSDL20001024.QNAME ,compiler);

        registerCompiler(XSDL20001024.BOOLEAN ,compiler);
        registerCompiler(XSDL20001024.BINARY ,compiler);

        // Number types
        registerCompiler(XSDL20001024.DECIMAL ,compiler);
        registerCompiler(XSDL20001024.FLOAT ,compiler);
        registerCompiler(XSDL20001024.DOUBLE ,compiler);

        // Time and date types
        registerCompiler(XSDL20001024.TIME_DURATION ,compiler);
        registerCompiler(XSDL20001024.RECURRING_DURATION ,compiler);
        registerCompiler(XSDL20001024.RECURRING_DATE ,compiler);
        registerCompiler(XSDL20001024.RECURRING_DAY ,compiler);
        registerCompiler(XSDL20001024.DATE ,compiler);
        registerCompiler(XSDL20001024.TIME ,compiler);
        registerCompiler(XSDL20001024.YEAR ,compiler);
        registerCompiler(XSDL20001024.MONTH ,compiler);
        registerCompiler(XSDL20001024.TIME_INSTANT ,compiler);
        registerCompiler(XSDL20001024.TIME_PERIOD ,compiler);
        registerCompiler(XSDL20001024.CENTURY ,compiler);

        // original DeriveByRestriction Types
        registerCompiler(XSDL20001024.CDATA ,compiler);
        registerCompiler(XSDL20001024.TOKEN ,compiler);
        registerCompiler(XSDL20001024.LANGUAGE ,compiler);
        registerCompiler(XSDL20001024.NAME ,compiler);
        registerCompiler(XSDL20001024.NCNAME ,compiler);
        registerCompiler(XSDL20001024.ID ,compiler);
        registerCompiler(XSDL20001024.IDREF ,compiler);
        registerCompiler(XSDL20001024.IDREFS ,compiler);
        registerCompiler(XSDL20001024.NMTOKEN ,compiler);
        registerCompiler(XSDL20001024.NMTOKENS ,compiler);
        registerCompiler(XSDL20001024.ENTITY ,compiler);
        registerCompiler(XSDL20001024.ENTITIES ,compiler);
        registerCompiler(XSDL20001024.INTEGER ,compiler);
        registerCompiler(XSDL20001024.NEGATIVE_INTEGER ,compiler);
        registerCompiler(XSDL20001024.POSITIVE_INTEGER ,compiler);
        registerCompiler(XSDL20001024.NON_NEGATIVE_INTEGER ,compiler);
        registerCompiler(XSDL20001024.NON_POSITIVE_INTEGER ,compiler);
        registerCompiler(XSDL20001024.BYTE ,compiler);
        registerCompiler(XSDL20001024.SHORT ,compiler);
        registerCompiler(XSDL20001024.INT ,compiler);
        registerCompiler(XSDL20001024.LONG ,compiler);
        registerCompiler(XSDL20001024.UNSIGNED_BYTE ,compiler);
        registerCompiler(XSDL20001024.UNSIGNED_SHORT ,compiler);
        registerCompiler(XSDL20001024.UNSIGNED_INT ,compiler);
        registerCompiler(XSDL20001024.UNSIGNED_LONG ,compiler);
    }

    /**
     * A match needs both the namespace URI and the local name to equal a registered pair, so a
     * type name in any other schema namespace finds no compiler and yields null.
     */
    public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName en)
    {
        return (SimpleTypeCompiler) compilers.get(en);
    }


    /**
     * Enters the type twice, under the schema namespace and under its datatypes namespace, both
     * keyed by the type's own local name. For example, INTEGER yields two keys with the same local
     * name but different namespace URIs, both mapped to the same compiler.
     */
    private void registerCompiler(SmType type, SimpleTypeCompiler compiler)
    {

        compilers.put(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", type
                        .getName()), compiler);
        compilers.put(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema-datatypes",
                        type.getName()), compiler);
    }


}
