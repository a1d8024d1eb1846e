/*
 * Shared namespace URIs, repository path prefixes and prefix-to-namespace contexts used across the
 * AE-to-XSD conversion. Many values are derived from AEBASE_NS. The three NamespaceContext
 * snapshots are built from prefix maps that extend one another, so their static initialization
 * order matters.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.sax.PrefixMap;
import com.tibco.xml.data.primitive.NamespaceContext;

public class AEConstants {
    /**
     * Resource bundle base name; error keys such as those reported by AeSchemaTnsFlavor are looked
     * up under it.
     */
    public static final String ERROR_RSC = "com.tibco.xml.schema.parse.ae.rsc.AE2XSD";
    /**
     * The AE repository schema module uses this prefix for dynamically generated
     * namespaces synthesized from the repository folder info
     */
    public static final String TIBCO_NS_PREFIX = "http://www.tibco.com/xmlns/";
    
    /**
     * Other TIBCO namespaces
     */
    public static final String TIBCO_XMLNS_PREFIX = "http://xmlns.tibco.com/";
    
    /**
     * Namespace for wrapper schemas
     */
    public static final String AESCHEMA_NS = "http://www.tibco.com/namespaces/AESchema";

    /**
     * Namespace of the types in repository/bootstrap wrapper schemas
     */
    public static final String AESCHEMA_NS_AE5 = "http://www.tibco.com/xmlns/aemeta/types/2002";
        
    public static final String REPOSITORY_NS = "http://www.tibco.com/namespaces/Repository";

    public static final String REPOSITORY_NS_AE5 = "http://www.tibco.com/xmlns/repo/types/2002";

    /**
     * Root for AEBASE_AE5_ALIAS, BASE_DOCUMENT_NS, SEQUENCES_NS, FNA_NS and AESCALARS_NS;
     * AESCHEMA_NSPREFIX is this same value plus a trailing slash.
     */
    public static final String AEBASE_NS = "http://www.tibco.com/xmlns/ae2xsd/2002/05";

    public static final String AE_EXT_PROP_NS = "http://xmlns.tibco.com/ae2xsd/extendedProperties/2003";

    public static final String AE_RPC_NS = "http://xmlns.tibco.com/ae2xsd/rpc/2003/";

    /**
     * A special namespace used to create aliases for built-in scalar types
     */
    public static final String AEBASE_AE5_ALIAS = AEBASE_NS + "/ae";
    
    public static final String AE5_SCALAR = "/AESchemas/ae.aeschema#scalar.";
    
    /**
     * Prefix of the namespaces of generated XMLSchema types.
     */
    public static final String AESCHEMA_NSPREFIX = "http://www.tibco.com/xmlns/ae2xsd/2002/05/";
    
    /**
     * Namespace bound to the "base" prefix in the base document context.
     */
    static final String BASE_DOCUMENT_NS = AEBASE_NS + "/ae/baseDocument";

	public static final String AE_WSDL_NS = "http://www.tibco.com/xmlns/aewsdl/2002/07";
	/**
	 * Same as AE_WSDL_NS with a trailing slash, ready for appending child path segments.
	 */
	public static final String AE_WSDL_NSPREFIX = AE_WSDL_NS+"/";

	public static final String FNA_NS = AEBASE_NS;
	/**
	 * Local name of the foreign attribute in this namespace whose value AETypeName reads as a
	 * type's repository directory.
	 */
	public static final String DIRECTORY_FNA = "directory";
    public static final String AESCALARS_NS = AEBASE_NS;

    private static final PrefixMap basePrefixes = new PrefixMap();
    
    static {
        // The empty prefix makes XML Schema the default namespace in every context built below.
        basePrefixes.add("ae", AESCALARS_NS);
        basePrefixes.add("", "http://www.w3.org/2001/XMLSchema");
    }
    
    /**
     * Built from basePrefixes, so it must come after the static block above; Java runs static
     * initializers in source order.
     */
    private static final PrefixMap extendedPrefixes = new PrefixMap(basePrefixes);
    
    static {
        extendedPrefixes.add("aex", AE_EXT_PROP_NS);
    }        

    private static final PrefixMap baseDocPrefixes = new PrefixMap(extendedPrefixes);
    
    static {
        baseDocPrefixes.add("base", BASE_DOCUMENT_NS);
    }

    /**
     * These snapshots are taken after all three static blocks have run, so every add above is
     * already in place when each one is taken.
     */
    static final NamespaceContext baseContext = basePrefixes.snapshot();

    static final NamespaceContext extendedContext = extendedPrefixes.snapshot();

    static final NamespaceContext baseDocContext = baseDocPrefixes.snapshot();

    static final String SEQUENCES_NS = AEBASE_NS + "/sequences";
    
    static final String PUBLIC_PREFIX = "/tibco/public";
    /**
     * For example, CLASS_PREFIX is /tibco/public/class/ae, which is 22 characters; AETypeName cuts
     * length minus 2 from /tibco/public/class/ae/Default/SeqOfScalar, leaving
     * ae/Default/SeqOfScalar.
     */
    static final String CLASS_PREFIX = PUBLIC_PREFIX + "/class/ae";
    static final String UNION_PREFIX = PUBLIC_PREFIX + "/union/ae";
    static final String SCALAR_PREFIX = PUBLIC_PREFIX + "/scalar/ae";
    static final String SEQUENCE_PREFIX = PUBLIC_PREFIX + "/sequence/";
    
    /**
     * Sequence prefixes nest a category path under SEQUENCE_PREFIX, giving for example
     * /tibco/public/sequence/ae/class/ae.
     */
    static final String SEQUENCE_CLASS_PREFIX = SEQUENCE_PREFIX + "ae/class/ae";
    static final String SEQUENCE_UNION_PREFIX = SEQUENCE_PREFIX + "ae/union/ae";
    static final String SEQUENCE_SCALAR_PREFIX = SEQUENCE_PREFIX + "ae/scalar/ae";
}
