package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.util.NameMangler;

/**
 * This class handles parsing of the path-like names, e.g.
 * 
 * <pre>
 * /AESchemas/Tibco/TibcoOrder.aeschema#class.PO_NOS_Header
 * </pre>
 * 
 * Note that when using the AE5 repository the names are in a different format;
 * this class handles both.
 * 
 */
public class AETypeName {
    
    /**
     * indicates that the type name is in incorrect format for either repository
     */
    private static final String ILL_FORMED_NS = "http://xmlns.tibco.com/ae2xsd/ILL-FORMED-REFERENCE";
    
    public static final String CLASS = "class";
    public static final String UNION = "union";
    public static final String SEQUENCE = "sequence";
    
    /**
     * Order matters for preferredOver: the earliest matching entry decides.
     */
    private static final String[] CATEGORIES = { CLASS, UNION, SEQUENCE };
    
    /**
     * Same rule: earlier prefixes win in preferredOver.
     */
    private static final String[] TYPE_PREFIXES = { 
            AEConstants.CLASS_PREFIX, AEConstants.UNION_PREFIX,
            AEConstants.SEQUENCE_CLASS_PREFIX, AEConstants.SEQUENCE_UNION_PREFIX };

    /**
     * The directory indicates the location of the value, while the local Name value is the
     * simple name of the type. The Category is derived from the directory, and is redundant
     * from an XML standpoint, but is preserved as a convenience.
     */
    private String repoDir;
    private String globalName;
    private String localName;
    /** the object category, e.g., class or scalar */
    private String category;
    private String folderPrefix;
    private boolean dottedNames;
    private final String defaultNamespace;
    private String mangledName;
    /** cache of the computed namespaces, indexed by the qualified flag */
    private String[] namespaceCache = new String[2];
    public static final String EXT_SCHEMA = ".aeschema";
    /** the default schema folder of a project */
    public static final String PREFIX_URI_SCHEMA = "/AESchemas/";
    /**
     * 11, the length of "/AESchemas/"; EXT_SCHEMA_LEN is 9.
     */
    public static final int PREFIX_URI_SCHEMA_LEN = PREFIX_URI_SCHEMA.length();
    protected static final String NON_DEFAULT_SCHEMA_FOLDER = "__NON__DEFAULT__SCHEMA__FOLDER__";

    public static final int EXT_SCHEMA_LEN = EXT_SCHEMA.length();
    
    /**
     * Path prefix of non-standard sequence schemas.
     */
    protected static final String NON_STANDARD_SEQ = "sequence/ae";
    
    /** AE5 repository public root */
    protected static final String PREFIX_PUBLIC = "/tibco/public/";
    
    /** AE5 repository sequence root */
    protected static String PRE_SEQUENCE = PREFIX_PUBLIC+"sequence/";
    /**
     * Takes PRE_SEQUENCE's value at class initialisation; later assignments to PRE_SEQUENCE do not
     * change it.
     */
    protected static final String PREFIX_SEQ = PRE_SEQUENCE;
    protected static final String PREFIX_SEQ_AECLASS = PREFIX_PUBLIC+"sequence/ae/class/";
    

    /**
     * The unqualified name of the type.
     * 
     * @return the localName
     */
    public String getLocalName() {
        return localName;
    }

	/** tests the object to see if it is correctly formed */
	public boolean isWellFormed() {
		// Reference comparison against the marker assigned when a repository name has no '#' or no
		// '.' after it.
		return repoDir != ILL_FORMED_NS;
	}

	/** the repository directory, followed by the local name when dotted names are used */
    public String getRepoDir() {
      // E.g. "/AESchemas/Tibco/TibcoOrder.aeschema#class" + "." + "PO_NOS_Header" rebuilds the
      // full name.
      if(dottedNames) return repoDir + "." + localName;
      else return repoDir;
    }

    /** only the prefix is used */
    public boolean preferredOver(AETypeName o)  {
    	String r0 = this.repoDir;
    	String r1 = o.repoDir;
    	if(dottedNames) {
    		for(int i = 0; i < CATEGORIES.length; i++) {
    			if(r0.endsWith(CATEGORIES[i])) return true;
    			if(r1.endsWith(CATEGORIES[i])) return false;
    		}
    	} else {
    		for(int i = 0; i < TYPE_PREFIXES.length; i++) {
    			if(r0.startsWith(TYPE_PREFIXES[i])) return true;
    			if(r1.startsWith(TYPE_PREFIXES[i])) return false;
    		}
    	}
    	throw new IllegalArgumentException("Can't compare values:'" + r0 + "' vs '" + r1 + "'");
    }
    
    /** generated from this instance */
    public String getMangledName() {
		// Ill-formed names come back unmangled and are not cached.
		if(repoDir == ILL_FORMED_NS) return localName;
		if(mangledName == null) {
			mangledName = NameMangler.mangle(localName);
		}
		return mangledName;
    }

    /**
     * The namespace of this type, built on the default namespace.
     */
    public String getNamespace(boolean qualified) {
        return getNamespace(qualified, defaultNamespace);
    }

    /**
     * The namespace of this type, built on the given parent namespace.
     */
	public String getNamespace(boolean qualified, String parentNS) {
		// Slot 0 holds the unqualified namespace, slot 1 the qualified one.
		int nsIndex = qualified ? 1 : 0;
		// Reuse the cached value only if it was computed from the same parent namespace.
		if (namespaceCache[nsIndex] != null && !namespaceCache[nsIndex].startsWith(parentNS)) {
			namespaceCache[nsIndex] = null;
		}
		if (namespaceCache[nsIndex] == null) {
			if(dottedNames)
				namespaceCache[nsIndex] = namespaceFor(qualified, parentNS);
			else
				namespaceCache[nsIndex] = namespaceFromPath(qualified, parentNS);
			// The cached value is stored already mangled.
			namespaceCache[nsIndex] = NameMangler.mangleNS(namespaceCache[nsIndex]);
		}
		return namespaceCache[nsIndex];
	}
	
    /**
     * E.g. repoDir "/AESchemas/Tibco/TibcoOrder.aeschema#class" and parent P: qualified gives
     * P+"Tibco/TibcoOrder", unqualified gives P+"tibco/public/class/Tibco/TibcoOrder".
     */
    private String namespaceFor(boolean qualified, String parentNS) {
    	if(repoDir == ILL_FORMED_NS) return ILL_FORMED_NS;
        int hIndex = repoDir.lastIndexOf('#');
        // A '#' at position 0 also throws, so some path must precede the fragment.
        if (hIndex <= 0)
            throw new RuntimeException("no # fragment in: " + repoDir);

        String v = repoDir.substring(0, hIndex);
        // The last dot counts as the extension start, whatever the extension is.
        int extIndex = v.lastIndexOf('.');
        // check for schema filename extension and if so chop it off
        if (extIndex >= 0) {
            v = v.substring(0, extIndex);
        }
        // remove the preceding slash, if present
        if (v.startsWith("/"))
            v = v.substring(1);
        // remove the "AESchemas/" folder, if present
        if (v.startsWith("AESchemas/"))
            v = v.substring(10);

        // base scalars map to the base namespace
        if (v.equals("ae") && category.equals("scalar"))
            return AEConstants.AEBASE_NS;

        StringBuffer ret = new StringBuffer(parentNS);
        if (!qualified) {
            ret.append("tibco/public/");
            // period sep. from the cat. name end to the # sign
            int catEnd = repoDir.indexOf('.', hIndex);
            String cat;
            if (catEnd < 0) {
                // ignore the pound sign
                cat = repoDir.substring(hIndex + 1);
            } else {
                cat = repoDir.substring(hIndex + 1, catEnd);
            }
            ret.append(cat);
            // if its a sequence type, need to add "ae/class" to get a valid ns
            if (cat.equals("sequence"))
                ret.append("/ae/class");
            ret.append('/');
        }
        ret.append(v);
        return ret.toString();
    }
    
	/**
	 * E.g. "/tibco/public/class/ae/Default/X" gives parentNS+"ae/Default/X". Branch order matters:
	 * the PUBLIC_PREFIX case must follow the specific ones, because every public path matches it.
	 */
	private String namespaceFromPath(boolean qualified, String parentNS) {
		StringBuffer ret = new StringBuffer(parentNS);
		String v = repoDir;
		// the format of the key generated by the repository is the full type path. example:
		//     "/tibco/public/class/ae/Default/SeqOfScalar"
		if (v.startsWith(AEConstants.CLASS_PREFIX)) {
			// remove only the "ae" from the path, not the loose "/"
			v = v.substring(AEConstants.CLASS_PREFIX.length() - 2);
		} else if (qualified && v.startsWith(AEConstants.UNION_PREFIX)) {
			// Unqualified union paths skip this branch and reach the PUBLIC_PREFIX case, keeping
			// "tibco/public/union/ae/...".
			v = v.substring(AEConstants.UNION_PREFIX.length() - 2);
		} else if (v.startsWith(AEConstants.SEQUENCE_CLASS_PREFIX)) {
			if (qualified)
				v = v.substring(AEConstants.SEQUENCE_CLASS_PREFIX.length() - 2);
			else
				// leave the 'sequence' bit at the front
				v = v.substring(1);
		} else if (v.startsWith(AEConstants.SEQUENCE_UNION_PREFIX)) {
			if (qualified)
				v = v.substring(AEConstants.SEQUENCE_UNION_PREFIX.length() - 2);
			else
				// leave the 'sequence' bit at the front
				v = v.substring(1);
		} else if (v.startsWith(AEConstants.SEQUENCE_SCALAR_PREFIX)) {
			// leave the 'sequence' bit at the front
			v = v.substring(AEConstants.SEQUENCE_PREFIX.length());
		} else if (v.startsWith(AEConstants.SCALAR_PREFIX)) {
			// "/tibco/public/scalar/ae/..." keeps "ae/..."; the bare "ae" folder maps to AEBASE_NS
			// regardless of parentNS.
			v = v.substring(AEConstants.SCALAR_PREFIX.length() - 2);
			if (v.equals("ae"))
				return AEConstants.AEBASE_NS;
		} else if (v.startsWith(AEConstants.PUBLIC_PREFIX)) {
			v = v.substring(1);
		} else if ((folderPrefix != null)
				&& AEConstants.AESCHEMA_NSPREFIX.equals(parentNS)) { // ie not explicitly overriden
			ret.append(folderPrefix).append('/');
		}
		ret.append(v);
		return ret.toString();
	}

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * the namespace path fragment + the element name<br/>
     * e.g. <tt>/tibco/public/class/Default/FXS/REQUEST_RPFANS_TIF_AGENCY_INFORMATION</tt>.
     */
    public String getGlobalName() {
        // Non-repository names preset globalName in the constructor. E.g.
        // "/AESchemas/Tibco/TibcoOrder.aeschema#class" gives
        // "/tibco/public/class/Tibco/TibcoOrder/" + localName. repoDir must have at least 10 chars
        // and a '#', or substring throws.
        if (globalName == null) {
            // chop off the first characters, and the local name fragment
            String path = repoDir.substring(10);
            int localIdx = path.lastIndexOf('#');
            int schemaIdx = localIdx - EXT_SCHEMA_LEN;
            if (schemaIdx > 0
                    && path.regionMatches(schemaIdx, EXT_SCHEMA, 0, EXT_SCHEMA_LEN))
                localIdx -= EXT_SCHEMA_LEN;
            path = path.substring(0, localIdx);
            if (path.startsWith(AEConstants.PUBLIC_PREFIX)) {
                // schema is already in /tibco/public tree
                globalName = path + "/" + localName;
            } else {
                if(AETypeName.SEQUENCE.equals(category)) {
                    // Sequences take the whole schema path before '#' rather than the category
                    // form.
                    globalName = buildGlobalName(repoDir.substring(0, repoDir.indexOf('#')), localName);
                } else {
                    globalName = AEConstants.PUBLIC_PREFIX + "/" + category + path + "/"
                        + localName;
                }
            }
        }
        return globalName;
    }

    /**
     * Copy the schema path into the given {@link StringBuffer}. Optionally append
     * a local name and separator. 
     * 
     * @param repoDir
     * @param localName null to omit 
     * @param result append string to here
     */
    private static void appendSchemaPath(String repoDir, String localName, StringBuffer result) {
        // chop off the first chars
        String path = repoDir;
        // Outside the default folder the whole path is kept after the marker: "/Other/x.aeschema"
        // appends "__NON__DEFAULT__SCHEMA__FOLDER__/Other/x".
        if(path.startsWith(PREFIX_URI_SCHEMA)) {
            path = path.substring(PREFIX_URI_SCHEMA_LEN);
        } else {
            // types wrapped in a schema outside the default schema folder
            result.append(NON_DEFAULT_SCHEMA_FOLDER);
        }
        if(path.endsWith(".aeschema")) {
            path = path.substring(0, path.length() - EXT_SCHEMA_LEN);
        }
        result.append(path);
        if (localName != null) {
            result.append('/').append(localName);
        }
    }
    
    /**
     * E.g. "/AESchemas/Tibco/Seq.aeschema" with "L" gives "/tibco/public/sequence/Tibco/Seq/L";
     * "/AESchemas/ae/foo" gives "/tibco/public/sequence/ae/class/ae/foo/L". Any ns starting with
     * "ae" that matches no earlier test gets the ae/class root.
     */
    static String buildGlobalName(String repoDir, String localName) {
        final StringBuffer result = new StringBuffer();
        String path = repoDir;
        if(path.startsWith(PREFIX_URI_SCHEMA)) {
            String ns = path.substring(PREFIX_URI_SCHEMA_LEN);
            if(ns.endsWith(".aeschema")) {
                ns = ns.substring(0, ns.length() - EXT_SCHEMA_LEN);
            }
            if(ns.startsWith(AETypeName.NON_STANDARD_SEQ)) {
                result.append(PREFIX_PUBLIC); // vs PRE_SEQUENCE
                result.append(ns);
            } else if (ns.startsWith("ae/scalar/ae")) {
                result.append(PREFIX_SEQ);
                result.append(ns);
            } else if (!ns.startsWith("ae")) {
            	result.append(PREFIX_SEQ);
            	result.append(ns);
            } else {
            	result.append(PREFIX_SEQ_AECLASS);
                result.append(ns);
            }
            if(localName != null) {
                result.append('/').append(localName);
            }
        } else {
          // the schema lies outside the default schema folder
          result.append(PREFIX_SEQ);
            appendSchemaPath(repoDir, localName, result);
        }
        return result.toString();
    }

    /**
     * Builds the name from the directory attribute of a schema component. 
     */
    public AETypeName(SmComponent meta, AE2XSD context) {
        // E.g. directory "/AESchemas/Tibco/TibcoOrder.aeschema#class.PO": repository mode drops
        // ".PO" and the category becomes "class". Without a '#', category is the whole repoDir.
        this.dottedNames = context.isRepository;
        this.defaultNamespace = context.baseNamespace;
        this.mangledName = meta.getName();
        this.localName = NameMangler.unmangle(mangledName);
        repoDir = SmSupport.getMetaForeignAttribute(meta, AEConstants.AESCALARS_NS, AEConstants.DIRECTORY_FNA).getValue();
        if(context.isRepository) {
            int hashIdx = repoDir.lastIndexOf('#');
            int catEnd = hashIdx >= 0 ? repoDir.indexOf('.', hashIdx) : repoDir.lastIndexOf('.');
            repoDir = repoDir.substring(0, catEnd);
        }
        // pick off the category 
        int lastIndexOf = repoDir.lastIndexOf('#');
        category = repoDir.substring(lastIndexOf+1);
    }

    /**
     * Constructor for dummy base classes. 
     */
    public AETypeName(AE2XSD context) {
        // In repository mode the null name becomes the placeholder, parsing as category "class"
        // under the current project dir.
        this(null, null, null, context);
    }

    /**
     * This is for standard types, and also for parsers not using mangling, at
     * least on the global name.
     * 
     * @param globName a String in the form described in {@link AETypeName#getRepoDir()}
     */
    public AETypeName(String globName, String category) {
        // Non-repository mode with folder prefix "ae", the default generated-namespace prefix and
        // an empty project dir.
        this(globName, category, "ae", AEConstants.AESCHEMA_NSPREFIX, false, "");
    }

    /**
     * This is the standard constructor from mangled names, the name is as used
     * in AESchema, but starting with the namespace.
     * 
     * @param name the fully qualified path and type name, as found in the
     *        container folder
     * @param category the category of the type, e.g. class,scalar etc.
     */
    public AETypeName(String name, String category, String folderPrefix, AE2XSD context) {
        this(name, category, folderPrefix, context.baseNamespace, context.isRepository, context.getCurrentProjectDir());
    }

    /**
     * Repository names "<path>#<cat>.<local>" split at the last '#' and the first '.' after it, so
     * local names may contain dots; without either, the name is marked ill-formed with category
     * "nothing". Other names split at the last '/': "/tibco/public/class/ae/X" gives repoDir
     * "/tibco/public/class/ae" and local "X"; "/X" keeps repoDir "/X".
     */
    private AETypeName(String name, String category, String folderPrefix,
            String defaultNamespace, boolean isRepository, String projDir) {
        this.dottedNames = isRepository;
        this.defaultNamespace = defaultNamespace;
        this.folderPrefix = folderPrefix;
        // In repository mode a well-formed name replaces this with the category parsed from the
        // name.
        this.category = category;
        if(isRepository) {
            boolean wellFormed = false;
            if(name == null) name = "#class.AETypeName DUMMY -- THIS SHOULD NEVER APPEAR";
            // look for the AETypeName separator
            int hIndex = name.lastIndexOf('#');
            if(hIndex >= 0) {
                int catEnd = name.indexOf('.', hIndex);
                if (catEnd >= 0) {
                    this.repoDir = name.substring(0, catEnd);
                    this.localName = name.substring(catEnd + 1);
                    this.category = repoDir.substring(hIndex + 1);
                    if(hIndex == 0) {
                        // no project path given: assume the current one
                        repoDir = projDir + repoDir;
                    }
                    wellFormed = true;
                }
            }
            if(!wellFormed) {
                this.repoDir = ILL_FORMED_NS;
                this.localName = name;
                this.category = "nothing";                        
            }
        } else {
            globalName = name;
            int hIndex = name.lastIndexOf('/');
            if (hIndex < 0)
                throw new RuntimeException("input for AE2XSD must be in RepositoryExport -fullname format");
            if (hIndex > 0) {
                // the type is located inside a folder
                repoDir = name.substring(0, hIndex);
            } else {
                // the type is located at the root
                repoDir = name;
            }
            this.localName = name.substring(hIndex + 1);
        }
    }
}
