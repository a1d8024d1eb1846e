package com.tibco.xml.schema.helpers;

/**
 * Class XMLNSNamespace.
 */
public class XMLNSNamespace {
    
    /** The XMLNS Namespace URI. */
    public static final String URI = "http://www.w3.org/2000/xmlns/"; 

    /** The XMLNS Namespace prefix. */
    public static final String PREFIX = "xmlns";

    private static final String PREFIX_QNAME_START = PREFIX+":";

    /** Returns true if a qname is an 'xmlns:' attribute.
     * @param qname the name to test.
     * @throws IllegalArgumentException if qname is null
     */
    public static boolean isNamespaceAttribute(String qname)
    throws IllegalArgumentException {
        // Null is rejected with IllegalArgumentException, as declared, instead of failing on the
        // string calls.
        if (null == qname) {
            throw new IllegalArgumentException("qname is null");
        }
        // The bare "xmlns" default-namespace attribute counts, as well as "xmlns:p".
        if (PREFIX.equals(qname)) {
            return true;
        }
        if (qname.startsWith(PREFIX_QNAME_START)) {
            return true;
        }
        return false;
    }

    /**
     * Check the rules for the xmlns prefix; the prefix can only be
     * tied to its own URI, and this URI cannot be tied to anything else.
     *
     * @param prefix a namespace prefix (which may be "")
     * @param uri a namespace URI
     * @throws IllegalArgumentException if the parameters make no sense
     * according to the rules for the {@link #PREFIX}.
     */
    public static void checkPrefixURI(String prefix, String uri) {
        // != on the two booleans throws when exactly one side matches. ("xmlns", other URI) and
        // ("p", URI) throw; ("p", other URI) passes.
        if((PREFIX.equals(prefix)) != URI.equals(uri)) {
            throw new IllegalArgumentException("Prefix \""+PREFIX+"\" can only be tied to the namespace \""+URI+"\" and no other prefix can do that");
        }
    }
}
