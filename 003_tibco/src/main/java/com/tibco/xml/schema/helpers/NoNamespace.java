package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;

/**
 * String representation of no namespace.
 * 
 */
public class NoNamespace {

    /**
     * The URI for MOST DOM functions. DOM uses null for "no namespace".
     */
    public static final String DOM_CONVENTION = null;

    /**
     * The URI that SAX uses to mean "no namespace".
     */
    public static final String SAX_CONVENTION = "";

    /**
     * The URI used for the global namespace (XSD only).
     */
    public static final String GLOBAL_NAMESPACE_URI = ""; // EMPTY not null

    /**
     * The representation of "no namespace" used by the current convention.
     */
    public static final String URI = ExpandedName.NONAME_NAMESPACE_CONVENTION;

    /**
     * Normalize a namespace argument to the preferred representaion in METReflect APIs.
     * 
     * @param namespaceURI
     *            may be <CODE>null</CODE>.
     * @return <CODE>URI</CODE> if <CODE>namespaceURI</CODE> is <CODE>null</CODE> or the empty
     *         string, <CODE>namespaceURI</CODE> otherwise.
     */
    public static String normalizeNamespaceURI(String namespaceURI) {
        // Both null and "" map to URI, so the result follows the current convention whichever form
        // the caller used; any other value passes through unchanged.
        if (namespaceURI == null) {
            return URI;
        } else if (namespaceURI.length() == 0) {
            return URI;
        } else {
            return namespaceURI;
        }
    }

    /**
     * Normalize a SAX namespace argument to the preferred representaion. Unlike
     * <CODE>normalizeDOM</CODE> it does not accept a <CODE>null</CODE> <CODE>namespaceURI</CODE>.
     * 
     * @throws RuntimeException
     *             if <CODE>namespaceURI</CODE> is <CODE>null</CODE>.
     * @return <CODE>URI</CODE> if <CODE>namespaceURI</CODE> is the empty string,
     *         <CODE>namespaceURI</CODE> otherwise.
     */
    public static String normalizeSAX(String namespaceURI) {
        // This is stricter than normalizeNamespaceURI: null is rejected with a RuntimeException
        // that carries no message.
        if (namespaceURI == null) {
            throw new RuntimeException();
        } else if (namespaceURI.length() == 0) {
            return URI;
        } else {
            return namespaceURI;
        }
    }

    /**
     * Normalize a namespace argument to the preferred SAX (ie. not null) representaion.
     * A namespace URI that is not in the current convention is reported on standard error
     * and still converted.
     * 
     * @return <CODE>SAX_CONVENTION</CODE> if <CODE>namespaceURI</CODE> means "no namespace",
     *         <CODE>namespaceURI</CODE> otherwise.
     */
    public static String saxNormalize(String namespaceURI) {
        // Branches on which form URI takes. Under the null convention an empty argument is
        // off-convention: it is reported on standard error with a stack trace, yet "" is still
        // returned and nothing is thrown.
        if (NoNamespace.URI == null) {
            if (namespaceURI == null) {
                return SAX_CONVENTION; // the empty String!
            } else if (namespaceURI.length() == 0) {
                RuntimeException re = new IllegalArgumentException(
                        "Using the null URI convention, namespaceURI \"" + namespaceURI
                                + "\" is not normalized");
                System.err.println(re.getMessage());
                re.printStackTrace();
                return SAX_CONVENTION; // fall through the exception!
            } else {
                return namespaceURI;
            }
        } else {
            // Under the non-null convention a null argument is the off-convention form; it is
            // reported and converted to "" the same way.
            if (namespaceURI == null) {
                RuntimeException ise = new IllegalArgumentException(
                        "Using the empty string URI convention, namespaceURI \"" + namespaceURI
                                + "\" is not normalized");
                System.err.println(ise.getMessage());
                ise.printStackTrace();
                return SAX_CONVENTION; // fall through the exception!
            }
            // Only a value equal to URI means no namespace here; every other string is returned as
            // is.
            if (NoNamespace.URI.equals(namespaceURI)) {
                return SAX_CONVENTION; // the empty String!
            } else {
                return namespaceURI;
            }
        }
    }

    /**
     * Normalize a DOM namespace argument to the preferred representaion.
     * 
     * @return <CODE>NoNamespace.URI</CODE> if <CODE>namespaceURI</CODE> is <CODE>null</CODE>
     *         or the empty string, <CODE>namespaceURI</CODE> otherwise.
     */
    public static String normalizeDOM(String namespaceURI) {
        // Uses the same mapping as normalizeNamespaceURI: null and "" both become URI.
        if (namespaceURI == null) {
            return NoNamespace.URI;
        } else if (namespaceURI.length() == 0) {
            return NoNamespace.URI;
        } else {
            return namespaceURI;
        }
    }

    /**
     * Normalize a namespace argument to the preferred <B>DOM</B> (null) representaion.
     * A namespace URI that is not in the current convention is reported on standard error
     * and still converted.
     * 
     * @return <CODE>DOM_CONVENTION</CODE> if <CODE>namespaceURI</CODE> means "no namespace",
     *         <CODE>namespaceURI</CODE> otherwise.
     */
    public static String domNormalize(String namespaceURI) {
        // Mirrors saxNormalize with null as the target: the off-convention form is reported on
        // standard error, never thrown, and still yields null.
        if (NoNamespace.URI == null) {
            if (namespaceURI == null) {
                return DOM_CONVENTION;
            } else if (namespaceURI.length() == 0) {
                RuntimeException re = new IllegalArgumentException(
                        "Using the null URI convention, namespaceURI \"" + namespaceURI
                                + "\" is not normalized");
                System.err.println(re.getMessage());
                re.printStackTrace();
                return DOM_CONVENTION; // fall through the exception!
            } else {
                return namespaceURI;
            }
        } else {
            if (namespaceURI == null) {
                RuntimeException ise = new IllegalArgumentException(
                        "Using the empty string URI convention, namespaceURI \"" + namespaceURI
                                + "\" is not normalized");
                System.err.println(ise.getMessage());
                ise.printStackTrace();
                return DOM_CONVENTION; // fall through the exception!
            }
            if (NoNamespace.URI.equals(namespaceURI)) {
                return DOM_CONVENTION;
            } else {
                return namespaceURI;
            }
        }
    }

    /**
     * Return true if the namespaceURI argument is in the representation of the current
     * convention.
     */
    public static boolean isNormalizedNamespaceURI(String namespaceURI) {
        // Under the null convention only "" is rejected; otherwise only null is. For example, if
        // URI is "", then "" gives true and null gives false.
        if (NoNamespace.URI == null) {
            if (namespaceURI == null) {
                return true;
            } else if (namespaceURI.length() != 0) {
                return true;
            } else {
                return false;
            }
        } else {
            if (namespaceURI != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Return true if the namespaceURI argument is the current representation of no namespace
     * URI.
     * 
     * @throws IllegalArgumentException
     *             if namespaceURI is the representation of no namespace of the other convention
     * @return true if namespaceURI is the current representation of no namespace
     */
    public static boolean isNoNamespaceURI(String namespaceURI) {
        // Unlike isNormalizedNamespaceURI, this throws IllegalArgumentException for the other
        // convention's form instead of returning false.
        if (NoNamespace.URI == null) {
            if (namespaceURI == null) {
                return true;
            } else if (namespaceURI.length() == 0) {
                throw new IllegalArgumentException("Using the null URI convention, namespaceURI \""
                        + namespaceURI + "\" is not normalized");
            } else {
                return false;
            }
        } else {
            if (namespaceURI == null) {
                throw new IllegalArgumentException(
                        "Using the empty string URI convention, namespaceURI \"" + namespaceURI
                                + "\" is not normalized");
            }
            return NoNamespace.URI.equals(namespaceURI);
        }
    }

    /**
     * This method is the normalizing version of
     * {@link PrefixToNamespaceResolver#getNamespaceURIForPrefix(String)}.
     * 
     * @param prefix
     *            prefix to resolve
     * @param resolver
     *            resolver to resolve the prefix
     * @return normalized URI or <CODE>null</CODE> if prefix is unknown
     * @throws IllegalArgumentException
     *             if prefix or resolver argument is <CODE>null</CODE>
     * @see PrefixToNamespaceResolver#getNamespaceURIForPrefix(String)
     * @see #getNamespaceURIForPrefix(String, PrefixToNamespaceResolver2)
     */
    public static String getURI(String prefix, PrefixToNamespaceResolver resolver) {
        // Both arguments are checked before resolving, so a null never reaches the resolver.
        if (prefix == null) {
            throw new IllegalArgumentException("prefix is null");
        }
        if (resolver == null) {
            throw new IllegalArgumentException("resolver is null");
        }

        try {
            String uri = resolver.getNamespaceURIForPrefix(prefix);
            // No namespace comes back as "" whatever URI is. An IllegalArgumentException from
            // isNoNamespaceURI is not caught here.
            if (!isNoNamespaceURI(uri)) {
                return uri;
            } else {
                return "";
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
            // An unknown default prefix still resolves to no namespace; any other unknown prefix
            // yields null instead of an exception.
            if ("".equals(prefix)) {
                // "" prefix always maps to empty namespace URI
                return "";
            } else {
                // prefix is unknown
                return null;
            }
        }

    } // getURI(String, PrefixToNamespaceResolver)

    /**
     * This is a normalizing version of the {@link PrefixToNamespaceResolver2#getURI(String)}method.
     * 
     * @param prefix
     *            prefix to resolve
     * @param resolver
     *            resolver to resolve the prefix
     * @return normalized URI
     * @throws IllegalArgumentException
     *             if prefix or resolver argument is <CODE>null</CODE>
     * @throws PrefixNotFoundException
     *             if prefix was not declared
     * @see PrefixToNamespaceResolver2#getURI(String)
     * @see #getURI(String, PrefixToNamespaceResolver)
     */
    public static String getNamespaceURIForPrefix(String prefix, PrefixToNamespaceResolver2 resolver)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        if (prefix == null) {
            throw new IllegalArgumentException("prefix is null");
        }
        if (resolver == null) {
            throw new IllegalArgumentException("resolver is null");
        }
        // Unlike getURI, no namespace is returned as URI rather than "", and an unknown non-empty
        // prefix throws instead of returning null.
        String uri = resolver.getURI(prefix);
        if (uri != null) {
            // A declared prefix
            if ("".equals(uri)) {
                // mapped to no-namespace (global) namespace URI, normalize
                return NoNamespace.URI;
            } else {
                // mapped to a namespace URI
                return uri;
            }
        } else {
            // Either prefix is undeclared prefix, or undeclaring namespace
            // Make sure there is a reason for "undeclared" null
            if ("".equals(prefix)) {
                // "" prefix is mapped to no-namespace (global) namespace URI
                return NoNamespace.URI;
            } else {
                //
                // we throw exception as strict resolver:
                // - consumers of PrefixToNamespaceResolver2 are more strict than in PrefixToNamespaceResolver
                // - knowing namespace for a prefix is more important than prefix
                // reducing number of null checks 
                //
                throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
            }
        }
    } // getNamespaceURIForPrefix(String, PrefixToNamespaceResolver2)

    /**
     * Convert an XML-Reflect namespace argument to a SAX-conventional namespace argument. XML
     * Reflect APIs use null to mean "no namespace" whereas SAX uses the empty String instead.
     * 
     * @throws IllegalArgumentException
     *             if namespace is not normalized
     */
    public static String dom2sax(String namespace) {
        // The input must follow the null convention: null becomes "", while an empty string is
        // rejected with IllegalArgumentException rather than passed through.
        if (namespace == null) {
            return SAX_CONVENTION;
        } else if (namespace.length() == 0) {
            throw new IllegalArgumentException();
        } else {
            return namespace;
        }
    }

}
