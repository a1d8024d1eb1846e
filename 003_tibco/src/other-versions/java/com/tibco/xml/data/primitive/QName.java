package com.tibco.xml.data.primitive;

import com.tibco.xml.data.primitive.values.XsNcName;

/**
 * An XML qualified name.
 *
 */
public class QName {

    /** Prefix for a name without a prefix. */
    public static final String PREFIX_UNQUALIFIED = "";

    /** The QName prefix part. */
    private final String prefix;
    /** The QName local-name part. */
    private final String localName;


    /**
     * Constructor.
     * @param name The qualified name in the format '[prefix:]localname'
     */
    public QName(String name) {
        // Splits on the first colon without validating: "a:b" gives prefix "a" and local name "b",
        // "a:b:c" gives "a" and "b:c". Use compile to validate.
        prefix = getPrefix(name);
        localName = getLocalName(name);
        if (localName == null) {
            throw new RuntimeException();
        }
    }


    /**
     * Constructor with prefix and local name.
     * @param prefix The qualified name prefix.
     * @param localName The qualified name local-name.
     */
    public QName(String prefix, String localName) {
        if (localName == null) {
            throw new IllegalArgumentException("localName is null");
        }
        this.prefix = prefix;
        this.localName = localName;
    }

    /**
     * Gets the prefix.
     * @return The qualified name prefix.
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Gets the local name.
     * @return The qualified name localname.
     */
    public String getLocalName() {
        return localName;
    }

    /**
     * @return The string representation of this qualified name.
     */
    public String toString() {
        return format(prefix, localName);
    }

    /**
     * Formats the name
     * @param prefix    The qualified name prefix.
     * @param localName The qualified name local-name.
     * @return The qualified name in the format '[prefix:]localname'
     * @exception  IllegalArgumentException if prefix is null or localName is null
     */
    public static String format(String prefix, String localName) {
        if (prefix == null) {
            throw new IllegalArgumentException();
        }

        if (localName == null) {
            throw new IllegalArgumentException();
        }

        // The empty prefix gives the bare local name. Otherwise "xs" and "int" give "xs:int", and
        // the buffer is sized for both parts plus the colon.
        if (PREFIX_UNQUALIFIED.equals(prefix)) {
            return localName;
        }

        StringBuffer result =
            new StringBuffer(prefix.length() + localName.length() + 1);
        result.append(prefix);
        result.append(PREFIX_SEPARATOR);
        result.append(localName);
        return result.toString();
    }

    /**
     * Returns the hashcode for this QName.
     */
    public int hashCode() {
        // Zero marks "not yet computed". A name whose real hash is 0 is recomputed on every call,
        // which is harmless because the fields are final.
        if (cachedHash == 0) {
            cachedHash =
                (localName.hashCode()) ^ (prefix.hashCode());
        }
        return cachedHash;
    }

    /**
     * Two QNames are equal only if the prefix and local-names are equal.
     */
    public boolean equals(Object other) {
        // Two names are equal only when both the prefix and the local name match. The namespace
        // URI plays no part, so "a:x" and "b:x" differ even if both prefixes map to one URI.
        if (other == this) {
            return true;
        } else if (other instanceof QName) {
            QName otherName = (QName) other;
            if (localName.equals(otherName.getLocalName())
                && prefix.equals(otherName.getPrefix())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Resolves this QName into an {@link ExpandedName}.
     * @param resolver If the QName has a real prefix then the namespace is
     * resolved using this resolver.
     * If the QName uses one of the reserved prefixes "xml" or "xmlns",
     * then the resolver is not used.
     * @return The resolved name, or null if the prefix is not found.
     */
    public ExpandedName getExpandedName(PrefixToNamespaceResolver resolver) {

        String prefix = getPrefix();

        if (!PREFIX_UNQUALIFIED.equals(prefix)) {
            // The "xml" and "xmlns" prefixes are fixed by the namespaces standard, so the resolver
            // is not asked about them and cannot rebind them.
            if ("xml".equals(prefix)) {
                // Built-in 'system' prefix.
                return ExpandedName.makeName("http://www.w3.org/XML/1998/namespace", getLocalName());
            } else if ("xmlns".equals(prefix)) {
                // Built-in 'system' prefix.
                return ExpandedName.makeName("http://www.w3.org/2000/xmlns/", getLocalName());
            }
        }

        // The unqualified prefix also goes to the resolver, so a default namespace applies to
        // unprefixed names. An unknown prefix yields null, not an exception.
        try {
            return ExpandedName.makeName(resolver.getNamespaceURIForPrefix(prefix), getLocalName());
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
            return null;
        }
    }
    
    public ExpandedName getExpandedName2(PrefixToNamespaceResolver2 resolver) {
        // A null URI means the prefix is unknown and gives null. An empty URI means no namespace
        // and gives a name without a namespace URI.
        String uri = resolver.getURI(prefix);
        if (uri == null) {
            return null;
        } else if (uri.length() == 0) {
            return ExpandedName.makeName(localName);
        } else {
            return ExpandedName.makeName(uri, localName);
        }
    }

    /**
     * Parses a qualified name.
     * <p>
     * See {@link #compile(String)} for details of the qualified name syntax.
     * <p>
     * This method calls {@link #compile(String)}.
     * If the qname syntax is not valid it prints the stack trace and
     * returns {@link #QName(String) QName(qname)}.
     * @return The parsed qualified name.
     */
    public static QName parse(String qname) {
        try {
            return compile(qname);
        } catch (XmlAtomicValueParseException ex) {
            // Never throws the parse exception. Invalid input falls back to the lenient
            // constructor, so "a:b:c" still yields prefix "a" and local name "b:c".
            ex.printStackTrace();
            return new QName(qname);
        }
    }
    
    /**
     * Parses a qualified name.
     * <ul><li>
     * A QName must take the form <code>localname</code>
     * or <code>prefix:localname</code>. It must not have more than one
     * colon, and neither part of the name may be empty.
     * </li><li>
     * Both parts must also be a NCNAME.
     * </li></ul>
     * @param qname The qualified name in the format '[prefix:]localname'
     * @return The parsed qualified name.
     * @throws XmlAtomicValueParseException If the source is not a valid qualified name.
     */
    public static QName compile(String qname)
    throws XmlAtomicValueParseException {
        String prefix;
        String localName;
        // Rejects "a:b:c", ":b" and "a:" outright. For any other colon form, both halves must be
        // NCNames, so "1a:b" is rejected on the prefix.
        int colonIndex = qname.indexOf(':');
        if (colonIndex == -1) {
            prefix = PREFIX_UNQUALIFIED;
            localName =  qname;
        } else if ((colonIndex != qname.lastIndexOf(':')) || (colonIndex == 0) || (colonIndex + 1 == qname.length())) {
            throw new XmlAtomicValueParseException(qname,ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "QName"));
        } else {
            prefix = qname.substring(0, colonIndex);
            if(!XsNcName.isNCName(prefix)){
                throw new XmlAtomicValueParseException(prefix,XsNcName.NAME);
            }
            localName = qname.substring(colonIndex + 1);
        }
        if(!XsNcName.isNCName(localName)){
            throw new XmlAtomicValueParseException(localName,XsNcName.NAME);
        }
        return new QName(prefix,localName);
    }


    /**
     * Serializes an element QName.
     * <ul><li>
     * If the expanded name has no namespace then its local-name is returned.
     * </li><li>
     * If the namespace is the default namespace of the prefix resolver then
     * its local-name is returned.
     * </li><li>
     * Otherwise the namespace prefix is resolved and a colon-separated
     * QName is returned.
     * </li></ul>
     * @param name The qualified name.
     * @param prefixResolver The prefix-to-namespace resolver.
     * @param namespaceResolver The namespace-to-prefix resolver.
     * @return The CDATA value: a QName.
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException If the expanded name has a namespace but that
     * namespace is not known to the resolver.
     */
    public static String getElementQNameAsString(
        ExpandedName name,
        PrefixToNamespaceResolver2 prefixResolver,
        NamespaceToPrefixResolver namespaceResolver)
    throws NamespaceToPrefixResolver.NamespaceNotFoundException {

        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (prefixResolver == null) {
            throw new IllegalArgumentException("prefix-to-namespace resolver is null");
        }
        if (namespaceResolver == null) {
            throw new IllegalArgumentException("namespace-to-prefix resolver is null");
        }

        String namespaceURI = name.getNamespaceURI();

        if ((namespaceURI == null) || "".equals(namespaceURI)) {
            return name.getLocalName();
        } else {
            // See if we can find a default namespace.
            // If this is the default namespace URI, then just say the local-name.
            String defaultNamespaceURI = prefixResolver.getURI(PREFIX_UNQUALIFIED);
            if (defaultNamespaceURI != null) {
                if (defaultNamespaceURI.equals(namespaceURI)) {
                    return name.getLocalName();
                } else {
                    return formatWithResolvedPrefix(
                        name.getNamespaceURI(),
                        name.getLocalName(),
                        namespaceResolver);
                }
            } else {
                return formatWithResolvedPrefix(
                    name.getNamespaceURI(),
                    name.getLocalName(),
                    namespaceResolver);
            }
        }
    }

    /** Formats the name */
    private static String formatWithResolvedPrefix(
        String namespaceURI,
        String localName,
        NamespaceToPrefixResolver namespaceResolver)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        String prefix =
            namespaceResolver.getPrefixForNamespaceURI(namespaceURI);
        // A null prefix from the resolver is reported with the resolver's class name. If the
        // resolver returns "", the name is formatted without a prefix.
        if (prefix == null) {
            throw new RuntimeException(
                "namespaceURI="
                    + namespaceURI
                    + ", resolver="
                    + namespaceResolver.getClass().getName());
        }
        return QName.format(prefix, localName);
    }



    /**
     * Serializes an attribute QName.
     * <p>
     * If the expanded name has a namespace then its prefix is resolved and
     * a colon-separated QName with that prefix is returned. Otherwise a plain
     * name is returned.
     * @param name The qualified name.
     * @param namespaceResolver The namespace-to-prefix resolver.
     * @return The CDATA value: a QName.
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException If the expanded name has a namespace but that
     * namespace is not known to the resolver.
     */
    public static String getAttributeQNameAsString(
        ExpandedName name,
        NamespaceToPrefixResolver namespaceResolver)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException {

        // Unprefixed attributes never take the default namespace, so any attribute namespace must
        // be written with a prefix. A null prefix from the resolver makes format throw
        // IllegalArgumentException.
        String namespaceURI = name.getNamespaceURI();

        if ((namespaceURI == null) || "".equals(namespaceURI)) {
            return name.getLocalName();
        } else {
            String prefix =
                namespaceResolver.getPrefixForNamespaceURI(namespaceURI);
            return QName.format(prefix, name.getLocalName());
        }
    }



    /** Internal storage for a cached hash value. */
    private int cachedHash = 0;

    /** Colon character used between prefix and local-name */
    private static final char PREFIX_SEPARATOR = ':';

    /**
     * Get the prefix from a name composed of QName 'prefix:localname'.
     * If no prefix exists simply return the default empty prefix.
     * return The prefix
     */
    public static String getPrefix(String qName) {
        // Returns the text before the first colon: "a:b" gives "a". With no colon it returns the
        // empty prefix.
        int colonIndex = qName.indexOf(PREFIX_SEPARATOR);
        if (colonIndex == -1) {
            return PREFIX_UNQUALIFIED;
        } else {
            return qName.substring(0, colonIndex);
        }
    }

    /**
     * Gets the local name from a name composed of QName 'prefix:localname'.
     * @return The localname
     */
    public static String getLocalName(String qName) {
        // With no colon, indexOf returns -1, so substring starts at 0 and the whole string is the
        // local name: "b" gives "b", "a:b" gives "b".
        return qName.substring(qName.indexOf(":") + 1);
    }


    /**
     * Normalize a prefix according to the prefix convention.
     *
     * @param prefix The prefix.
     * @return The normalized prefix.
     */
    public static String normalizePrefix(String prefix) {
        if ("" == null) {
            if (prefix == null) {
                return prefix;
            } else if (PREFIX_UNQUALIFIED.equals(prefix)) {
                return PREFIX_UNQUALIFIED;
            } else {
                return prefix;
            }
        } else if (PREFIX_UNQUALIFIED.equals("")) {
            if (prefix == null) {
                return PREFIX_UNQUALIFIED;
            } else {
                return prefix;
            }
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Evaluates whether a prefix is normalized according to the prefix
     * convention.
     *
     * @param prefix The prefix.
     * @return true  The prefix is normalized. False The prefix is
     * not normalized.
     * @see #normalizePrefix
     */
    public static boolean isNormalizedPrefix(String prefix) {
        if ("" == null) {
            if (prefix == null) {
                return true;
            } else if (PREFIX_UNQUALIFIED.equals(prefix)) {
                return false;
            } else {
                return true;
            }
        } else if (PREFIX_UNQUALIFIED.equals("")) {
            if (prefix == null) {
                return false;
            } else {
                return true;
            }
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Is a prefix the non-prefix, according to the prefix convention.
     *
     * @param prefix The prefix
     * @return True if prefix is the empty string, otherwise false.
     * @throws IllegalArgumentException if the prefix is not normalized.
     */
    public static boolean isNoPrefix(String prefix) {
        // Under the empty-string convention, a null prefix is rejected here rather than treated as
        // "no prefix". Normalize it first.
        if (PREFIX_UNQUALIFIED.equals("")) {
            if (prefix == null) {
                throw new IllegalArgumentException(
                    "Using the empty string prefix convention, prefix \""
                        + prefix
                        + "\" is not normalized");
            } else if (PREFIX_UNQUALIFIED.equals(prefix)) {
                return true;
            } else {
                return false;
            }
        } else if ("" == null) {
            if (prefix == null) {
                return true;
            } else if (PREFIX_UNQUALIFIED.equals(prefix)) {
                throw new IllegalArgumentException(
                    "Using the null prefix convention, prefix \""
                        + prefix
                        + "\" is not normalized");
            } else {
                return false;
            }
        } else {
            throw new RuntimeException();
        }
    }


}
