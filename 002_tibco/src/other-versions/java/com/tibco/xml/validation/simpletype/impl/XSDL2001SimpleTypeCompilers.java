/*
 * Maps the predefined XSDL 2001 simple-type names to one shared builtInSimpleTypeCompiler. The
 * constructor registers each type under two namespace URIs, the XML Schema namespace and the XML
 * Schema datatypes namespace, so a lookup succeeds whichever of the two a reference uses.
 * getSimpleTypeCompiler is then a plain map lookup keyed on ExpandedName. The map is filled only
 * in the constructor and never changed afterward.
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
 *
 * Implements the SimpleTypeCompilerProvider interface for the XSDL 2001
 * predefined simple types.
 */
public class XSDL2001SimpleTypeCompilers implements SimpleTypeCompilerProvider
{
  /**
   * Raw map from ExpandedName to SimpleTypeCompiler, so getSimpleTypeCompiler must cast on the way
   * out; names that were never registered yield null.
   */
  private Map compilersByName = new HashMap();

  public XSDL2001SimpleTypeCompilers () {
    // Every predefined type is served by the one built-in compiler.
    SimpleTypeCompiler sxpc = new builtInSimpleTypeCompiler();

    // The two base types are registered alongside the 19 primitive and 25 derived types, which
    // makes 46 calls and, with two keys per call, 92 entries if all local names differ.
    registerCompiler(XSDL.ANY_TYPE, sxpc);
    registerCompiler(XSDL.ANY_SIMPLE_TYPE, sxpc);
    // The 19 'Primitive' types from part 2.
    registerCompiler(XSDL.STRING, sxpc);
    registerCompiler(XSDL.URI_REFERENCE, sxpc);
    registerCompiler(XSDL.NOTATION, sxpc);
    registerCompiler(XSDL.QNAME, sxpc);
    registerCompiler(XSDL.BOOLEAN, sxpc);
    registerCompiler(XSDL.HEX_BINARY, sxpc);
    registerCompiler(XSDL.BASE64_BINARY, sxpc);
    registerCompiler(XSDL.DECIMAL, sxpc);
    registerCompiler(XSDL.FLOAT, sxpc);
    registerCompiler(XSDL.DOUBLE, sxpc);
    registerCompiler(XSDL.DURATION, sxpc);
    registerCompiler(XSDL.DATETIME, sxpc);
    registerCompiler(XSDL.DATE, sxpc);
    registerCompiler(XSDL.TIME, sxpc);
    registerCompiler(XSDL.YEAR, sxpc);
    registerCompiler(XSDL.MONTH, sxpc);
    registerCompiler(XSDL.DAY, sxpc);
    registerCompiler(XSDL.YEAR_MONTH, sxpc);
    registerCompiler(XSDL.MONTH_DAY, sxpc);
    // The 25 other built-in types from part 2.
    registerCompiler(XSDL.NORMALIZED_STRING, sxpc);
    registerCompiler(XSDL.TOKEN, sxpc);
    registerCompiler(XSDL.LANGUAGE, sxpc);
    registerCompiler(XSDL.NAME, sxpc);
    registerCompiler(XSDL.NCNAME, sxpc);
    registerCompiler(XSDL.ID, sxpc);
    registerCompiler(XSDL.IDREF, sxpc);
    registerCompiler(XSDL.IDREFS, sxpc);
    registerCompiler(XSDL.NMTOKEN, sxpc);
    registerCompiler(XSDL.NMTOKENS, sxpc);
    registerCompiler(XSDL.ENTITY, sxpc);
    registerCompiler(XSDL.ENTITIES, sxpc);
    registerCompiler(XSDL.INTEGER, sxpc);
    registerCompiler(XSDL.NEGATIVE_INTEGER, sxpc);
    registerCompiler(XSDL.POSITIVE_INTEGER, sxpc);
    registerCompiler(XSDL.NON_NEGATIVE_INTEGER, sxpc);
    registerCompiler(XSDL.NON_POSITIVE_INTEGER, sxpc);
    registerCompiler(XSDL.BYTE, sxpc);
    registerCompiler(XSDL.SHORT, sxpc);
    registerCompiler(XSDL.INT, sxpc);
    registerCompiler(XSDL.LONG, sxpc);
    registerCompiler(XSDL.UNSIGNED_BYTE, sxpc);
    registerCompiler(XSDL.UNSIGNED_SHORT, sxpc);
    registerCompiler(XSDL.UNSIGNED_INT, sxpc);
    registerCompiler(XSDL.UNSIGNED_LONG, sxpc);
  }

  /**
   * @see SimpleTypeCompilerProvider#getSimpleTypeCompiler(ExpandedName)
   */
  public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName schemaDatatypeName) {
    // ExpandedName equality needs both the namespace URI and the local name to match, so a type
    // name in any other namespace, or a null argument, returns null.
    return (SimpleTypeCompiler)compilersByName.get(schemaDatatypeName);
  }


  private void registerCompiler(SmType stType, SimpleTypeCompiler sxpc) {
    // The key uses only the type's local name; any namespace the SmType itself carries is ignored
    // and replaced by each fixed URI.
    compilersByName.put(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", stType.getName()), sxpc);
    // If two registered types shared a local name, the later put would overwrite the earlier
    // mapping under both keys.
    compilersByName.put(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-datatypes", stType.getName()), sxpc);
  }

}
