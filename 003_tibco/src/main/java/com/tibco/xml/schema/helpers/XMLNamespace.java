package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Class XMLNamespace.
 */
public class  XMLNamespace
{
    /**
     * The URI that the xml prefix is always bound to.
     */
    public static final String
    	URI = "http://www.w3.org/XML/1998/namespace"; 

    public static final String
    	PREFIX = "xml";
    
    private static final String
    	PREFIX_QNAME_START = PREFIX+":";

    public static final String
        ATTRIBUTE_LOCALNAME_BASE = "base";
    public static final String
        ATTRIBUTE_LOCALNAME_LANG = "lang";
    public static final String
        ATTRIBUTE_LOCALNAME_SPACE = "space";

    /**
     * Qualified forms such as "xml:lang", for matching attributes by their literal name.
     */
    public static final String
    	ATTRIBUTE_QNAME_BASE = PREFIX_QNAME_START+ATTRIBUTE_LOCALNAME_BASE;
    public static final String
    	ATTRIBUTE_QNAME_LANG = PREFIX_QNAME_START+ATTRIBUTE_LOCALNAME_LANG;
    public static final String
    	ATTRIBUTE_QNAME_SPACE = PREFIX_QNAME_START+ATTRIBUTE_LOCALNAME_SPACE;
	
    /**
     * Expanded names for matching by URI and local name, whatever prefix is used.
     */
    public static final ExpandedName
        BASE = ExpandedName.makeName(URI, ATTRIBUTE_LOCALNAME_BASE);
    public static final ExpandedName
        LANG = ExpandedName.makeName(URI, ATTRIBUTE_LOCALNAME_LANG);
    public static final ExpandedName
        SPACE = ExpandedName.makeName(URI, ATTRIBUTE_LOCALNAME_SPACE);
    
    /** Returns true if a qname is an 'xml:' attribute.
     */
    public static boolean isNamespaceAttribute(String qname)
    {
        // Only "xml:"-prefixed names match; a bare "xml" does not. A null qname throws
        // NullPointerException.
        return qname.startsWith(PREFIX_QNAME_START);
    }

    /**
     * Check the rules for the xml prefix;
     * the prefix can only be tied to its own URI, and this URI cannot be tied to anything else.
     *
     * @param prefix a namespace prefix (which may be "")
     * @param uri a namespace URI
     * @throws IllegalArgumentException if the parameters make no sense according to the rules for the {@link #PREFIX}.
     */
    public static void checkPrefixURI(String prefix, String uri) {
        // Throws when exactly one of prefix and URI is the xml one; ("p", URI) and ("xml", other
        // URI) both fail.
        if((PREFIX.equals(prefix)) != URI.equals(uri)) {
            throw new IllegalArgumentException("Prefix \""+PREFIX+"\" can only be tied to the namespace \""+URI+"\" and no other prefix can do that");
        }
    }
}
