/*
 * Turns a name string into an ExpandedName, or a prefix into a namespace URI, using a rule for the
 * unprefixed case that depends on what the name denotes. A non-empty prefix is always looked up in
 * the given PrefixToNamespaceResolver, and its PrefixNotFoundException propagates to the caller.
 * Without a prefix, function names take the convention's default function namespace and element
 * names its default namespace for element and type names. Attribute names take the empty
 * namespace, and variable names are built from the local name alone. The element and attribute
 * name methods split the string and hand the URI choice to their URI counterparts.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlConvention;

/**
 * Static helpers that resolve qualified names to expanded names and namespace URIs.
 * 
 */
public class ResolveQNameSupport {

    /**
     * Private so that the class, which has only static members, is never instantiated.
     */
    private ResolveQNameSupport() {
    }

    public static ExpandedName resolveFunctionName(String qName,
            PrefixToNamespaceResolver namespaceContext, XmlConvention convention)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        String prefix = QName.getPrefix(qName);
        String localName = QName.getLocalName(qName);
        if (prefix.length() > 0) {
            String ns = namespaceContext.getNamespaceURIForPrefix(prefix);
            return ExpandedName.makeName(ns, localName);
        } else {
            String ns = convention.getDefaultNamespaceForFunctionNames();
            return ExpandedName.makeName(ns, localName);
        }
    }

    public static ExpandedName resolveVariableName(String qName,
            PrefixToNamespaceResolver namespaceContext)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        String prefix = QName.getPrefix(qName);
        String localName = QName.getLocalName(qName);
        if (prefix.length() > 0) {
            String ns = namespaceContext.getNamespaceURIForPrefix(prefix);
            return ExpandedName.makeName(ns, localName);
        } else {
            // Unprefixed variable names get no default namespace, and the context is not
            // consulted.
            return ExpandedName.makeName(localName);
        }
    }

    public static ExpandedName resolveElementName(String qName,
            PrefixToNamespaceResolver namespaceContext, XmlConvention convention)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Each argument is checked before any parsing, so a null fails with a NullPointerException
        // whose message is derived from the expected type's class name.
        if (qName == null) {
            throw new NullPointerException(StripQualifiers.strip(String.class
                    .getName()));
        }
        if (namespaceContext == null) {
            throw new NullPointerException(StripQualifiers
                    .strip(PrefixToNamespaceResolver.class.getName()));
        }
        if (convention == null) {
            throw new NullPointerException(StripQualifiers
                    .strip(XmlConvention.class.getName()));
        }
        String localName = QName.getLocalName(qName);
        String prefix = QName.getPrefix(qName);
        String ns = resolveElementURI(prefix, namespaceContext, convention);
        return ExpandedName.makeName(ns, localName);
    }

    /**
     * Also used by resolveElementName; takes an already separated prefix, where the empty string,
     * not null, means unprefixed.
     */
    public static String resolveElementURI(String prefix,
            PrefixToNamespaceResolver namespaceContext, XmlConvention convention)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        if (prefix == null) {
            throw new NullPointerException(StripQualifiers.strip(String.class
                    .getName()));
        }
        if (namespaceContext == null) {
            throw new NullPointerException(StripQualifiers
                    .strip(PrefixToNamespaceResolver.class.getName()));
        }
        if (convention == null) {
            throw new NullPointerException(StripQualifiers
                    .strip(XmlConvention.class.getName()));
        }
        if (prefix.length() > 0) {
            return namespaceContext.getNamespaceURIForPrefix(prefix);
        }
        return convention.getDefaultNamespaceForElementAndTypeNames();
    }

    public static ExpandedName resolveAttributeName(String qName,
            PrefixToNamespaceResolver namespaceContext)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        if (qName == null) {
            throw new NullPointerException(StripQualifiers.strip(String.class
                    .getName()));
        }
        if (namespaceContext == null) {
            throw new NullPointerException(StripQualifiers
                    .strip(PrefixToNamespaceResolver.class.getName()));
        }
        String localName = QName.getLocalName(qName);
        String prefix = QName.getPrefix(qName);
        String ns = resolveAttributeURI(prefix, namespaceContext);
        return ExpandedName.makeName(ns, localName);
    }

    public static String resolveAttributeURI(String prefix,
            PrefixToNamespaceResolver namespaceContext)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        if (prefix == null) {
            throw new NullPointerException(StripQualifiers.strip(String.class
                    .getName()));
        }
        if (namespaceContext == null) {
            throw new NullPointerException(StripQualifiers
                    .strip(PrefixToNamespaceResolver.class.getName()));
        }
        if (prefix.length() > 0) {
            return namespaceContext.getNamespaceURIForPrefix(prefix);
        }
        // Unprefixed attributes are in no namespace, so the empty URI is returned and no
        // convention is involved; an attribute written without a prefix resolves to an
        // ExpandedName with namespace "".
        return ""; //$NON-NLS-1$
    }

    /**
     * Uses the local part of the name as the prefix to look up, and builds a name that carries
     * only the resulting namespace URI.
     */
    public static ExpandedName resolveNamespaceName(String qName,
            PrefixToNamespaceResolver namespaceContext)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        String localName = QName.getLocalName(qName);
        String ns = resolveNamespaceURI(localName, namespaceContext);
        return ExpandedName.makeName(ns);
    }

    /**
     * Unlike the element and attribute variants, an empty prefix is passed straight to the
     * resolver rather than mapped to a default here.
     */
    public static String resolveNamespaceURI(String prefix,
            PrefixToNamespaceResolver namespaceContext)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return namespaceContext.getNamespaceURIForPrefix(prefix);
    }

}
