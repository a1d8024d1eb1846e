/*
 * Splits an AE type reference into a directory, a local name and a category, then derives a
 * repository directory, an XML namespace and a global name from those parts. The compactNames flag
 * picks between two input forms: compact names shaped path#category.name, and full repository
 * paths such as /tibco/public/class/ae/Foo, where the last slash separates the name. The
 * constructors parse the input once. getNamespace, getMangledName and getGlobalName compute their
 * results on first use and cache them in fields. A reference that cannot be parsed gets the
 * NS_BAD_REF sentinel as its directory, and the later methods test for it by identity.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSupport;

/**
 * Base/utility class for creating namespace names.
 */
public class AETypeName {

    /**
     * In compact form directory holds everything up to the category, such as
     * /AESchemas/ae/foo.aeschema#class. Only the full-path constructor sets fullName; otherwise
     * getGlobalName builds it on first call.
     */
    private String directory, fullName, localName, category;
    private String prefix;
    private boolean compactNames;
    private final String defaultNamespace;

    /**
     * Construct from a parsed schema component.
     */
    public AETypeName(SmComponent component, AE2XSD parser) {
        // This constructor takes its mode and default namespace from the parser, so the same
        // component yields different directories depending on tnsCacheCompatible.
        compactNames = parser.tnsCacheCompatible;
        defaultNamespace = parser.baseNamespace;
        // The stored component name is kept as mangledName, so getMangledName returns it as-is
        // without mangling localName again.
        this.mangledName = component.getName();
        this.localName = com.tibco.xml.util.NameMangler.unmangle(mangledName);
        // The directory comes from the component's ae2xsd "directory" meta attribute.
        this.directory = SmSupport.getMetaForeignAttribute(component, "http://www.tibco.com/xmlns/ae2xsd/2002/05", "directory").getValue();
        // Cutting at the first '.' after the last '#' turns /AESchemas/ae/foo.aeschema#class.Bar
        // into /AESchemas/ae/foo.aeschema#class, the same form the compact constructor produces.
        if(parser.tnsCacheCompatible) {
            //for tns cache drop the trailing '.' suffix
            int hi = this.directory.lastIndexOf('#');
            // Without a '#', the cut falls at the last '.' of the whole directory instead.
            int ii = hi >= 0 ? this.directory.indexOf('.', hi) : this.directory.lastIndexOf('.');
            this.directory = this.directory.substring(0, ii);
        }
        // The category is the text after the last '#'. Outside cache mode no cut was made, so
        // "…#class.Bar" gives category "class.Bar". With no '#', ii is -1 and the category is the
        // whole directory.
        int ii = directory.lastIndexOf('#');
        category = directory.substring(ii+1);
    }
    

    /**
     * Construct with no directory, local name or prefix.
     */
    public AETypeName(AE2XSD parser) {
        // Passes null for directory, local name and prefix. In compact mode the main constructor
        // replaces the null directory with a placeholder.
        this(null, null, null, parser);
    }

    /**
     * Construct using standard prefix.
     * 
     * @param directory
     * @param localName
     */
    public AETypeName(String directory, String localName) {
        // Uses full-path mode with prefix "ae", the ae2xsd namespace with a trailing slash as
        // default namespace, and an empty project prefix, so directory must contain a '/'.
        this(directory, localName, "ae", "http://www.tibco.com/xmlns/ae2xsd/2002/05/", false, "");
    }

    /**
     * Construct with explicit prefix.
     * 
     * @param directory
     * @param localName
     * @param prefix
     */
    public AETypeName(String directory, String localName, String prefix, AE2XSD parser) {
        // The namespace, name mode and project directory used to complete '#'-relative names all
        // come from the parser.
        this(directory, localName, prefix, parser.baseNamespace, parser.tnsCacheCompatible, parser.getCurrentProjectDir()); 
    }

    /**
     *
     * @param directory repository full name, or category#directory.name in compact form.
     * @param localName initial category value.
     * @param prefix
     * @param defaultNamespace for creating the namespace of the AESchema
     * @param compactNames true for compact format repository names.
     * @param fullnamePrefix prepended to a compact directory that starts with '#'.
     */
    private AETypeName(String directory, String localName, String prefix, String defaultNamespace, boolean compactNames, String fullnamePrefix) {
        this.compactNames = compactNames;
        this.defaultNamespace = defaultNamespace;
        this.prefix = prefix;
        // In compact mode the parsed category below replaces this initial value.
        this.category = localName; //may get overwritten later
        if (compactNames) {
            boolean good = false;
            if(directory == null) {
                // The placeholder starts with '#', so it parses as category "class" and gets
                // fullnamePrefix in front of its directory.
                directory = "#class.AETypeName DUMMY -- THIS SHOULD NEVER APPEAR";
            }
            // Example: "#class.Bar" with fullnamePrefix "/P" gives i1=0 and i2=6, so directory
            // becomes "#class" and then "/P#class", localName becomes "Bar", and category becomes
            // "class".
            int i1 = directory.lastIndexOf('#');
            if(i1 >= 0) {
                int i2 = directory.indexOf('.', i1);
                if(i2 >= 0) {
                    //compact format name is category#directory.name
                    this.directory = directory.substring(0, i2);
                    this.localName = directory.substring(i2+1);
                    this.category = this.directory.substring(i1+1);
                    if(i1 == 0) {
                        this.directory = fullnamePrefix + this.directory;
                    }
                    good = true;
                }
            }
            // This is reached when there is no '#' or no '.' after it. The raw input is kept as
            // localName, and the sentinel directory marks the name as ill-formed.
            if(!good) {
                this.directory = NS_BAD_REF;
                this.localName = directory;
                this.category = "nothing";
            }
        }
        else {
            // The full path is kept so getGlobalName returns it unchanged.
            fullName = directory;
            //and calculate directory, localName
            int slashPosition = directory.lastIndexOf('/');
            if (slashPosition < 0) {
                throw new RuntimeException("input for AE2XSD must be in RepositoryExport -fullname format"); 
            }
            else if (slashPosition > 0) {
                // Example: "/tibco/public/class/ae/Foo" gives directory "/tibco/public/class/ae"
                // and localName "Foo". A slash only at position 0, as in "/Foo", keeps "/Foo"
                // whole as the directory.
                this.directory = directory.substring(0, slashPosition);
            }
            else {
                //slashPosition == 0
                this.directory = directory;
            }
            this.localName = directory.substring(slashPosition + 1);
        }
    }

    public String getLocalName() {
        return localName;
    }
    
    public boolean isWellFormed() {
        // An identity test is enough here, because the constructor assigns the NS_BAD_REF constant
        // itself.
        if(directory != NS_BAD_REF) {
            return true;
        }
        return false;
    }

    public String getRepoDir() {
        if(compactNames) {
            // Rebuilds the compact form, e.g. "/AESchemas/ae/foo.aeschema#class" plus ".Bar".
            return directory + '.' + localName;
        }
        return directory;
    }

    /**
     *
     * @param other
     * @return true if this AETypeName has preference over the other AETypeName
     */
    public boolean preferredOver(AETypeName other) {
        // Walks the preference list in order, and the first entry matched by either directory
        // decides. This object is tested first, so it wins when both match the same entry.
        // Example: mine ends in "#union" and the other in "#class"; "class" is tried first, only
        // the other matches, so the result is false. Throws when neither matches any entry.
        String mine = this.directory;
        String others = other.directory;
        if(compactNames) {
            String[] ss = preferredCategories;
            for(int ii=0; ii<ss.length; ii++) {
                if(mine.endsWith(ss[ii])) {
                    return true;
                }
                if(others.endsWith(ss[ii])) {
                    return false;
                }
            }
        }
        else {
            String[] ss = preferredPaths;
            for(int ii=0; ii<ss.length; ii++) {
                if(mine.startsWith(ss[ii])) {
                    return true;
                }
                if(others.startsWith(ss[ii])) {
                    return false;
                }
            }
        }
        
        throw new IllegalArgumentException("Can't compare values:'"+mine+"' vs '"+others+'\'');
    }

    /**
     * Array order is priority order. Compact directories are matched on their ending, full paths
     * on their start.
     */
    private final static String[] preferredCategories = new String[] {
        "class", "union", "sequence"};

    private final static String[] preferredPaths = new String[] {
        "/tibco/public/class/ae", "/tibco/public/union/ae", "/tibco/public/sequence/ae/class/ae", "/tibco/public/sequence/ae/union/ae"};

    
    public String getMangledName() {
        // An ill-formed reference returns its raw input string, unmangled.
        if(directory == NS_BAD_REF) {
            return localName;
        }
        if(mangledName == null) {
            mangledName = com.tibco.xml.util.NameMangler.mangle(this.localName);
        }
        return mangledName;
    }

    public String getNamespace(boolean objectOrScalar) {
        // Uses the default namespace fixed at construction.
        return getNamespace(objectOrScalar, defaultNamespace);
    }

    /**
     * @param objectOrScalar selects which of the two cached namespace forms to build
     * @param baseNamespace prefix of the resulting namespace
     * @return AE namespace.
     *
     */
    public String getNamespace(boolean objectOrScalar, String baseNamespace) {
        // Slot 1 holds the objectOrScalar=true form and slot 0 the other form.
        int cacheIndex = objectOrScalar ? 1 : 0;
        // The only invalidation is this prefix test: a new base that is still a prefix of the
        // cached value keeps the old entry.
        if(namespaceCache[cacheIndex] != null && !namespaceCache[cacheIndex].startsWith(baseNamespace)) {
            namespaceCache[cacheIndex] = null; //baseNamespace has changed
        }
        if(namespaceCache[cacheIndex] == null) {
            if(compactNames) {
                namespaceCache[cacheIndex] = buildDirectoryNamespace(objectOrScalar, baseNamespace);
            }
            else {
                namespaceCache[cacheIndex] = buildPathNamespace(objectOrScalar, baseNamespace);
            }
            // Escaping is applied to the result of either builder, including the sentinel.
            namespaceCache[cacheIndex] = com.tibco.xml.util.NameMangler.mangleNS(namespaceCache[cacheIndex]);
        }
        return namespaceCache[cacheIndex];
    }
    
    private String buildDirectoryNamespace(boolean objectOrScalar, String baseNamespace) {
        if(directory == NS_BAD_REF) {
            return NS_BAD_REF;
        }
        
        // Trace for "/AESchemas/ae/foo.aeschema#class": the text before '#' loses ".aeschema", the
        // leading '/' and "AESchemas/", leaving "ae/foo". With true this gives base+"ae/foo". With
        // false it gives base+"tibco/public/class/ae/foo".
        int i1 = directory.lastIndexOf('#');
        // Throws when '#' is absent or at position 0.
        if(i1 <= 0) {
            throw new RuntimeException("no # fragment in: "+directory);
        }
        String result = directory.substring(0, i1);
        int i0 = result.lastIndexOf('.');
        if(i0 >= 0) {
            result = result.substring(0, i0);
        }
        if(result.startsWith("/")) {
            result = result.substring(1);
        }
        if(result.startsWith("AESchemas/")) {
            result = result.substring(10);
        }
        // A scalar in the plain ae folder maps to the fixed ae2xsd namespace and ignores
        // baseNamespace.
        if(result.equals("ae") && category.equals("scalar")) {
            return "http://www.tibco.com/xmlns/ae2xsd/2002/05";
        }
        StringBuffer sb = new StringBuffer(baseNamespace);
        if(!objectOrScalar) {
            sb.append("tibco/public/");
            i0 = directory.indexOf('.', i1);
            // The category is read between '#' and the next '.', or to the end when there is no
            // '.'. A sequence becomes e.g. base+"tibco/public/sequence/ae/class/ae/foo".
            String s = i0 < 0 ? directory.substring(i1+1) : directory.substring(i1+1, i0);
            sb.append(s);
            if(s.equals(SEQUENCE)) {
                sb.append("/ae/class");
            }
            sb.append('/');
        }
        sb.append(result);
        return sb.toString();
    }
    
    private String buildPathNamespace(boolean objectOrScalar, String baseNamespace) {
        StringBuffer sb = new StringBuffer(baseNamespace);
        String result = directory;
        // Each known prefix is cut so the tail starts at its trailing "ae":
        // "/tibco/public/class/ae/foo" becomes base+"ae/foo".
        if(result.startsWith("/tibco/public/class/ae")) {
            //keep the trailing ae
            result = result.substring("/tibco/public/class/ae".length()-2);
        }
        else if(objectOrScalar && result.startsWith("/tibco/public/union/ae")) {
            // Union is shortened only for objectOrScalar. Otherwise it falls to the generic
            // /tibco/public branch and keeps "tibco/public/union/ae/foo".
            result = result.substring("/tibco/public/union/ae".length()-2);
        }
        else if(result.startsWith("/tibco/public/sequence/ae/class/ae")) {
            if(objectOrScalar) {
                result = result.substring("/tibco/public/sequence/ae/class/ae".length()-2);
            }
            else {
                // For the false case, sequence paths keep the whole path without its leading
                // slash.
                result = result.substring(1); //remove the leading slash
            }
        }
        else if(result.startsWith("/tibco/public/sequence/ae/union/ae")) {
            if(objectOrScalar) {
                result = result.substring("/tibco/public/sequence/ae/union/ae".length()-2);
            }
            else {
                result = result.substring(1); //remove the leading slash
            }
        }
        else if(result.startsWith("/tibco/public/sequence/ae/scalar/ae")) {
            //remove the leading /tibco/public/sequence/
            result = result.substring("/tibco/public/sequence/".length());
        }
        else if(result.startsWith("/tibco/public/scalar/ae")) {
            // A scalar path shortens to "ae…". The bare "ae" folder returns the fixed ae2xsd
            // namespace.
            result = result.substring("/tibco/public/scalar/ae".length()-2);
            if(result.equals("ae")) {
                return "http://www.tibco.com/xmlns/ae2xsd/2002/05";
            }
        }
        else if(result.startsWith("/tibco/public")) {
            //remove the leading slash
            result = result.substring(1);
        }
        else if(prefix != null && "http://www.tibco.com/xmlns/ae2xsd/2002/05/".equals(baseNamespace)) {
            // Applies only to directories outside /tibco/public, when the base is the ae2xsd
            // namespace with a trailing slash. The prefix and a '/' go before the directory, which
            // is appended unchanged.
            sb.append(prefix);
            sb.append('/');
        }
        sb.append(result);
        return sb.toString();
    }
    
    
    /**
     * Namespace cache, indexed by the objectOrScalar flag.
     */
    private String[] namespaceCache = new String[2];

    
    public String getCategory() {
        return category;
    }

    /**
     * Global name of this type, computed from the directory on first use
     * unless it was given as a full name.
     */
    public String getGlobalName() {
        // Trace for directory "/AESchemas/ae/foo.aeschema#class" with localName "Bar": drop
        // "/AESchemas", leaving "/ae/foo.aeschema#class". Cut ".aeschema#…", leaving "/ae/foo".
        // The result is "/tibco/public/class/ae/foo/Bar".
        if(fullName == null) {
            // "/AESchemas" is 10 characters, so the slash after it is kept.
            String result = directory.substring(10); //skip over the AESchemas prefix
            int i1 = result.lastIndexOf('#');
            int i0 = i1-EXT_SCHEMA_LEN;
            // i0 > 0 keeps the ".aeschema" match inside the string. Without the suffix, the cut
            // happens at '#' alone.
            if( i0 > 0 &&
                result.regionMatches(i0, EXT_SCHEMA, 0, EXT_SCHEMA_LEN)) {
                i1 -= EXT_SCHEMA_LEN;
            }
            result = result.substring(0, i1);
            if(result.startsWith("/tibco/public")) {
                fullName = result+'/'+localName;
            }
            else if(SEQUENCE.equals(category)) {
                // A sequence uses the folder up to the first '#', e.g.
                // "/AESchemas/ae/foo.aeschema".
                fullName = sequenceGlobalName(directory.substring(0, directory.indexOf('#')), localName);
            }
            else {
                fullName = PREFIX_PUBLIC+category+result+'/'+localName;
            }
        }
        return fullName;
    }
    
    /**
     * These lengths are filled in by the static block below.
     */
    static public final int PREFIX_URI_SCHEMA_LEN;
    static protected final String NON_DEFAULT_SCHEMA_FOLDER = "__NON__DEFAULT__SCHEMA__FOLDER__";
    static public final int EXT_SCHEMA_LEN;

    static protected final String NON_STANDARD_SEQ = "sequence/ae";
    static protected final String PREFIX_PUBLIC = "/tibco/public/";
    static protected String PRE_SEQUENCE = PREFIX_PUBLIC+"sequence/";
    /**
     * PRE_SEQUENCE is not final, so PREFIX_SEQ is not a constant. It copies PRE_SEQUENCE's value
     * once, at class initialisation.
     */
    static protected final String PREFIX_SEQ = PRE_SEQUENCE;
    static protected final String PREFIX_SEQ_AECLASS = "/tibco/public/sequence/ae/class/";
    

    static {
        // PREFIX_URI_SCHEMA and EXT_SCHEMA are constant string literals, so they can be read here
        // although declared below. This gives lengths 11 and 9.
        PREFIX_URI_SCHEMA_LEN = AETypeName.PREFIX_URI_SCHEMA.length();
        EXT_SCHEMA_LEN = AETypeName.EXT_SCHEMA.length();
    }

    public static final String CLASS = "class";
    public static final String UNION = "union";
    public static final String SEQUENCE = "sequence";
    public static final String EXT_SCHEMA = ".aeschema";
    public static final String PREFIX_URI_SCHEMA = "/AESchemas/";
    /**
     * Sentinel used as the directory of ill-formed compact names and tested by identity.
     */
    private static final String NS_BAD_REF = "http://xmlns.tibco.com/ae2xsd/ILL-FORMED-REFERENCE";
    private String mangledName;
    
    //=======================
    // Migration Helpers
    //=======================
    
    /**
     * Construct a global name for a sequence type.
     * 
     * @param sfn The schema folder.
     * @param localName The local name, may be null.
     * @return The sequence global name.
     */
    static String sequenceGlobalName (String sfn, String localName) {
        // Trace: "/AESchemas/ae/foo.aeschema" gives folder "ae/foo", which starts with "ae", so
        // the result is "/tibco/public/sequence/ae/class/ae/foo" plus "/localName".
        StringBuffer sb = new StringBuffer();
        
        String folder = sfn;
        if (folder.startsWith(PREFIX_URI_SCHEMA)) {
            //standard form AESchemas
            folder = folder.substring(PREFIX_URI_SCHEMA_LEN);
            if (folder.endsWith(EXT_SCHEMA))
                //Skip off the .aeschema suffix
                folder = folder.substring(0, folder.length() - EXT_SCHEMA_LEN); 
            
            // Folders already under sequence/ae get only "/tibco/public/". Scalar sequences and
            // folders not starting with "ae" get "/tibco/public/sequence/".
            if (folder.startsWith(NON_STANDARD_SEQ)) {
                sb.append(PREFIX_PUBLIC);
                sb.append(folder);
            } else if (folder.startsWith("ae/scalar/ae")) {
                sb.append(PREFIX_SEQ);
                sb.append(folder);
            } else if (!folder.startsWith("ae")) {
                sb.append(PREFIX_SEQ);
                sb.append(folder);
            }
            else {
                sb.append(PREFIX_SEQ_AECLASS);
                sb.append(folder);
            }
            if (localName != null) {
                sb.append('/');
                sb.append(localName);
            }
        } else {
            // Folders outside /AESchemas/ are handed to appendSchemaFolder, which marks them as
            // non-default.
            sb.append(PREFIX_SEQ);
            appendSchemaFolder(sfn, localName, sb);
        }

        return sb.toString();
    }//sequenceGlobalName
    
    /**
     * Take a raw schema fullname, trim the AESchemas prefix and the .aeschema
     * suffix, then append the standard global type name suffix (/ + the localName).
     * 
     * @param schemaFolder
     * @param localName
     * @param sb
     */
    private static void appendSchemaFolder(String schemaFolder, String localName, StringBuffer sb) {
    	// Example: "/other/x.aeschema" appends "__NON__DEFAULT__SCHEMA__FOLDER__/other/x". The
    	// marker goes before the untrimmed leading slash.
    	String subSchemaFolder = schemaFolder;
    	if (subSchemaFolder.startsWith(PREFIX_URI_SCHEMA)) {
            subSchemaFolder = subSchemaFolder.substring(PREFIX_URI_SCHEMA_LEN); //skip leading /AESchemas/
        } else {
            sb.append(NON_DEFAULT_SCHEMA_FOLDER);
        }
    	if (subSchemaFolder.endsWith(AETypeName.EXT_SCHEMA)) {
    		subSchemaFolder = subSchemaFolder.substring(0, subSchemaFolder.length() - AETypeName.EXT_SCHEMA_LEN); //also skip off trailing .aeschema
    	}
    	sb.append(subSchemaFolder);
        if (localName != null) {
            sb.append('/');
            sb.append(localName);
        }
    }

}
