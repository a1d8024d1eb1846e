/*
 * Holds the namespace URIs, prefix bindings and path strings shared by the ae schema conversion
 * code. Most URIs are built by appending to one of two base prefixes. Three namespace contexts are
 * built once at class load from prefix maps, each map constructed from the previous one.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.sax.PrefixMap;
import com.tibco.xml.data.primitive.NamespaceContext;

public class AEConstants {
	public static final String ERROR_RSC   = "com.tibco.xml.schema.parse.ae.rsc.AE2XSD";
	static final String exceptionKind = "exception";
	 
	public static final String TIBCO_NS_PREFIX = "http://www.tibco.com/xmlns/";
    public static final String TIBCO_XMLNS_PREFIX = "http://xmlns.tibco.com/";
	public static final String AESCHEMA_NS = "http://www.tibco.com/namespaces/AESchema";
	public static final String AESCHEMA_NS_AE5 = TIBCO_NS_PREFIX + "aemeta/types/2002";
	public static final String REPOSITORY_NS = "http://www.tibco.com/namespaces/Repository";
	public static final String REPOSITORY_NS_AE5 = TIBCO_NS_PREFIX + "repo/types/2002";
	/**
	 * FNA_NS and AESCALARS_NS are built to the same string as this constant, so all three compare
	 * equal.
	 */
	public static final String AEBASE_NS = TIBCO_NS_PREFIX + "ae2xsd/2002/05";
    public static final String AE_EXT_PROP_NS = TIBCO_XMLNS_PREFIX + "ae2xsd/extendedProperties/2003";
    public static final String AE_RPC_NS = TIBCO_XMLNS_PREFIX + "ae2xsd/rpc/2003/";
	/**
	 * This is the value AESequenceInliner's constructor produces when it is given
	 * AESCHEMA_NSPREFIX.
	 */
	public static final String AEBASE_AE5_ALIAS = AEBASE_NS+"/ae";
	public static final String AE5_SCALAR = "/AESchemas/ae.aeschema#scalar.";
	public static final String AESCHEMA_NSPREFIX = AEBASE_NS+"/";

    // AE2WSDL
    public static final String AE_WSDL_NS         = TIBCO_NS_PREFIX +
        "aewsdl/2002/07";
    public static final String AE_WSDL_NSPREFIX   = AE_WSDL_NS + "/";
	
	static final String baseDocumentNs = AEBASE_AE5_ALIAS + "/baseDocument";

    public static final String FNA_NS     = TIBCO_NS_PREFIX + "ae2xsd/2002/05";
      
    public static final String DIRECTORY_FNA = "directory";

    public static final String AESCALARS_NS = TIBCO_NS_PREFIX+"ae2xsd/2002/05";
    
	/**
	 * Initialised at its declaration, before the static block below adds bindings to it.
	 */
	private static final PrefixMap basePrefixes = new PrefixMap();
	private static final PrefixMap extendedPrefixes;
	private static final PrefixMap baseDocPrefixes;

	static{
		// The empty prefix binds the default namespace to XML Schema, so unprefixed names in these
		// contexts resolve as XML Schema names.
		basePrefixes.add("ae", AEBASE_NS);
		basePrefixes.add("", "http://www.w3.org/2001/XMLSchema");
		// Each map is constructed from the one before it and then gains one more binding: extended
		// adds aex, and baseDoc adds base on top of that.
		extendedPrefixes = new PrefixMap(basePrefixes);
		extendedPrefixes.add("aex", AE_EXT_PROP_NS);
		baseDocPrefixes = new PrefixMap(extendedPrefixes);
		baseDocPrefixes.add("base", baseDocumentNs);
	}
	/**
	 * These snapshots must stay after the static block. Static initialisers run in textual order,
	 * so if they were moved above it they would see an unfilled base map or null maps.
	 */
	static final NamespaceContext baseContext = basePrefixes.snapshot();
	static final NamespaceContext extendedContext = extendedPrefixes.snapshot();
	static final NamespaceContext baseDocContext = baseDocPrefixes.snapshot();

	/**
	 * Sequence paths are the public path plus /sequence/, followed by the same class, union and
	 * scalar suffixes as the plain paths; for example, /tibco/public/sequence/ae/class/ae.
	 */
	static final String sequencesNs = AEBASE_NS + "/sequences";
	static final String publicPath = "/tibco/public";
	static final String classPath = publicPath+"/class/ae";
	static final String unionPath = publicPath+"/union/ae";
	static final String scalarPath = publicPath+"/scalar/ae";
	static final String sequencePathPrefix = publicPath+"/sequence/";
	static final String sequenceClassPath = sequencePathPrefix+"ae/class/ae";
	static final String sequenceUnionPath = sequencePathPrefix+"ae/union/ae";
	static final String sequenceScalarPath = sequencePathPrefix+"ae/scalar/ae";
}
