package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;

/**
 * Provides a centralised place where the different conventions for representing no namespace in namespace aware systems can be
 * accommodated. The zero convention can be set to:
 * <ul>
 * <li>DOM_CONVENTION - a null namespace URI.</li>
 * <li>SAX_CONVENTION - an empty string ("") URI for no namespace.</li>
 * <li>URI - a custom value replacing the two listed above.</li>
 * </ul>
 * 
 */
public class NoNamespace {

    public static final String DOM_CONVENTION = null;

    public static final String SAX_CONVENTION = "";

    public static final String GLOBAL_NAMESPACE_URI = SAX_CONVENTION;

    /**
     * This is whatever ExpandedName uses for no namespace. The methods below branch on whether it
     * is null, "" or a custom value.
     */
    public static final String URI = ExpandedName.NONAME_NAMESPACE_CONVENTION;

    /**
     * Normalizes the supplied namespace URI to NoNamespace.URI if it is either null or empty string (""). This method should
     * normally be called first when you are passing in namespace URI values from an unknown convention. Note that when comparing
     * namespace URIs the URIs should always being compared using equals(). If you need to use == semantics, then you <em> must </em>
     * call this method before doing the comparison.
     * 
     * @param namespaceURI
     * @return the namespace URI normalized to NoNamespace.URI.
     */
    public static String normalizeNamespaceURI(String namespaceURI) {
        if (namespaceURI == null) {
            return URI;
        }
        if (namespaceURI.length() == 0) {
            return URI;
        }
        return namespaceURI;
    }

    /**
     * Converts the zero namespace from the SAX convention to this convention. Does not modify the supplied argument even if it
     * contains a zero namespace URI.
     * 
     * @param namespaceURI
     * @return the namespace URI with a possibly substituted zero namespace URI.
     */
    public static String normalizeSAX(String namespaceURI) {
        // Unlike normalizeNamespaceURI, this method rejects null with a bare RuntimeException,
        // because SAX never uses null for no namespace.
        if (namespaceURI == null) {
            throw new RuntimeException();
        }
        if (namespaceURI.length() == 0) {
            return URI;
        }
        return namespaceURI;
    }

    /**
     * Converts a null or empty string for the zero namespace to the zero namespace.
     * 
     * @param namespaceURI
     * @return the namespace URI possibly with the zero namespace.
     */
    public static String saxNormalize(String namespaceURI) {
        // This is the reverse of normalizeSAX and maps URI back to "". A value in the wrong
        // convention is printed to stderr with a stack trace rather than thrown. For example,
        // under the null convention, both null and "" return "", and "" also prints the trace.
        if (URI == null) { // the null uri convention
            if (namespaceURI == null) {
                return SAX_CONVENTION; // return the intended argument
            }
            if (namespaceURI.length() == 0) {
                IllegalArgumentException ex = new IllegalArgumentException("Using the null URI convention, namespaceURI \""
                    + namespaceURI + "\" is not normalized");
                System.err.println(ex.getMessage());
                ex.printStackTrace();
                return SAX_CONVENTION;
            }
            return namespaceURI;
        }
        // the empty string convention
        if (namespaceURI == null) {
            IllegalArgumentException ex = new IllegalArgumentException("Using the empty string URI convention, namespaceURI \""
                + namespaceURI + "\" is not normalized");
            System.err.println(ex.getMessage());
            ex.printStackTrace();
            return SAX_CONVENTION;
        }
        if (URI.equals(namespaceURI)) { // intended argument
            return SAX_CONVENTION;
        }
        return namespaceURI;
    }

    /**
     * Converts the zero namespace from the DOM convention (null) to this convention. An empty string is rejected.
     * 
     * @param namespaceURI
     * @return the namespace URI with a possibly substituted zero namespace URI.
     */
    public static String normalizeDOM(String namespaceURI) {
        // "" is rejected because the DOM convention marks no namespace only with null.
        if (namespaceURI == null) {
            return URI;
        }
        if (namespaceURI.length() == 0) {
            throw new IllegalArgumentException();
        }
        return namespaceURI;
    }

    /**
     * Converts a empty string for the zero namespace to the zero namespace (null).
     * 
     * @param namespaceURI
     * @return the namespace URI possibly with the zero namespace.
     */
    public static String domNormalize(String namespaceURI) {
        // This mirrors saxNormalize but returns null for no namespace. As there, wrong-convention
        // input is logged and still mapped, not thrown.
        if (URI == null) { // the null uri convention
            if (namespaceURI == null) {
                return DOM_CONVENTION;
            }
            if (namespaceURI.length() == 0) {
                IllegalArgumentException ex = new IllegalArgumentException("Using the null URI convention, namespaceURI \""
                    + namespaceURI + "\" is not normalized");
                System.err.println(ex.getMessage());
                ex.printStackTrace();
                return DOM_CONVENTION;
            }
            return namespaceURI;
        }
        // the empty string convention
        if (namespaceURI == null) {
            IllegalArgumentException ex = new IllegalArgumentException("Using the empty string URI convention, namespaceURI \""
                + namespaceURI + "\" is not normalized");
            System.err.println(ex.getMessage());
            ex.printStackTrace();
            return DOM_CONVENTION;
        }
        if (URI.equals(namespaceURI)) { // intended argument
            return DOM_CONVENTION;
        }
        return namespaceURI;
    }

    /**
     * Convenience method for checking if a namespace URI is in normalized form.
     * 
     * @param namespaceURI
     * @return true if the namespace URI is in normalized form, false otherwise.
     */
    public static boolean isNormalizedNamespaceURI(String namespaceURI) {
        // Under the null convention, "" is the only unnormalized value. Under any other
        // convention, only null is.
        if (URI == null) { // the null uri convention
            if (namespaceURI == null) {
                return true;
            }
            return namespaceURI.length() != 0;
        }
        return namespaceURI != null;
    }

    /**
     * Convenience method for checking if a namespace URI is the no namespace.
     * 
     * @param namespaceURI
     * @return true if the argument is the no namespace.
     */
    public static boolean isNoNamespaceURI(String namespaceURI) {
        // Unlike the *Normalize methods, this method throws on an unnormalized value instead of
        // logging it.
        if (URI == null) { // the null uri convention
            if (namespaceURI == null) {
                return true;
            }
            if (namespaceURI.length() == 0) {
                throw new IllegalArgumentException("Using the null URI convention, namespaceURI \"" + namespaceURI
                    + "\" is not normalized");
            }
            return false;
        }
        // the empty string convention
        if (namespaceURI == null) {
            throw new IllegalArgumentException("Using the empty string URI convention, namespaceURI \"" + namespaceURI
                + "\" is not normalized");
        }
        return URI.equals(namespaceURI);
    }

    /**
     * Gets the URI corresponding to the given prefix from the resolver, with the no namespace as "". Returns null if not found.
     * 
     * @param prefix
     *            must not be null.
     * @param resolver
     *            must not be null.
     */
    public static String getURI(String prefix, PrefixToNamespaceResolver resolver) {
        if (prefix == null) {
            throw new IllegalArgumentException("prefix is null");
        }
        if (resolver == null) {
            throw new IllegalArgumentException("resolver is null");
        }
        // A resolver answer in the wrong convention makes isNoNamespaceURI throw
        // IllegalArgumentException, which is not caught here.
        try {
            String uri = resolver.getNamespaceURIForPrefix(prefix);
            if (NoNamespace.isNoNamespaceURI(uri)) {
                uri = NoNamespace.GLOBAL_NAMESPACE_URI;
            }
            return uri;
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
            // an unmapped default prefix means no namespace
            if (NoNamespace.GLOBAL_NAMESPACE_URI.equals(prefix)) {
                return NoNamespace.GLOBAL_NAMESPACE_URI;
            } else {
                // Any other unmapped prefix yields null instead of an exception.
                return null;
            }
        }
    }

    /**
     * Gets the NoNamespace-normalized URI corresponding to the given prefix from the resolver.
     * 
     * @param prefix
     *            must not be null.
     * @param resolver
     *            must not be null.
     */
    public static String getNamespaceURIForPrefix(String prefix, PrefixToNamespaceResolver2 resolver)
        throws PrefixToNamespaceResolver.PrefixNotFoundException {
        if (prefix == null) {
            throw new IllegalArgumentException("prefix is null");
        }
        if (resolver == null) {
            throw new IllegalArgumentException("resolver is null");
        }
        // A null result from getURI is treated as an unmapped prefix. Such a prefix throws
        // PrefixNotFoundException, except the default prefix "", which maps to URI.
        String uri = resolver.getURI(prefix);
        if (uri != null) {
            // This converts in the opposite direction from getURI: a resolved "" becomes URI. For
            // example, with xmlns="", prefix "" gives URI.
            if (NoNamespace.GLOBAL_NAMESPACE_URI.equals(uri)) {
                uri = NoNamespace.URI;
            }
            return uri;
        }
        //if xmlns="" then the prefix also would be "".
        if (NoNamespace.GLOBAL_NAMESPACE_URI.equals(prefix)) {
            return NoNamespace.URI;
        }
        // no mapping
        throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
    }

    /**
     * Accepts only DOM-convention input: null becomes "", and "" is rejected as input.
     */
    public static String dom2sax(String namespaceURI) {
        if (namespaceURI == null) {
            return SAX_CONVENTION;
        }
        if (namespaceURI.length() == 0) {
            throw new IllegalArgumentException();
        }
        return namespaceURI;
    }
}
