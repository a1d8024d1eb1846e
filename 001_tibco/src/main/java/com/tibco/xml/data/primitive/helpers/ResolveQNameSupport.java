package com.tibco.xml.data.primitive.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlConvention;

/**
 * Static helpers that turn a "prefix:local" string into an ExpandedName. Each kind of name treats
 * an empty prefix differently.
 */
public class ResolveQNameSupport {

	/**
	 * An unprefixed function name takes the convention's default namespace for function names. A
	 * prefixed one is looked up in nsContext, which throws PrefixNotFoundException when the prefix
	 * is not bound.
	 */
	public static ExpandedName resolveFunctionName(String qualifiedName,
			PrefixToNamespaceResolver nsContext,
			XmlConvention xmlConvention)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {

		String prefix = QName.getPrefix(qualifiedName);
		String localName = QName.getLocalName(qualifiedName);

		if (prefix.length() > 0) {
			String namespaceURI = nsContext.getNamespaceURIForPrefix(prefix);
			return ExpandedName.makeName(namespaceURI, localName);
		} else {
			String ens = xmlConvention.getDefaultNamespaceForFunctionNames();
			return ExpandedName.makeName(ens, localName);
		}
	}

	/**
	 * Unlike function and element names, an unprefixed variable name gets no namespace: only the
	 * local name is used.
	 */
	public static ExpandedName resolveVariableName(String qualifiedName,
			PrefixToNamespaceResolver nsContext)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {

		String prefix = QName.getPrefix(qualifiedName);
		String localName = QName.getLocalName(qualifiedName);

		if (prefix.length() > 0) {
			String namespaceURI = nsContext.getNamespaceURIForPrefix(prefix);
			return ExpandedName.makeName(namespaceURI, localName);
		} else {
			return ExpandedName.makeName(localName);
		}
	}

	/**
	 * This generates an ExpandedName for the specified parameters.
	 * @param qualifiedName The actual string value.
	 * @param nsContext The Prefix to namespace Resolver.
	 * @param xmlConvention An XmlConvention implementation.
	 * @return The expanded name of the qualified name passed in.
	 * @throws PrefixToNamespaceResolver.PrefixNotFoundException This exception is thrown if the
	 * namespace prefix part of the qualifiedName cannot be resolved.
	 */
	public static ExpandedName resolveElementName(String qualifiedName,
			PrefixToNamespaceResolver nsContext,
			XmlConvention xmlConvention)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {

		// Null arguments are rejected up front. The message is built from the missing argument's
		// type name, so the failure says which argument it was rather than surfacing later inside
		// a lookup.
		if (qualifiedName == null) {
			throw new NullPointerException(StripQualifiers.strip(String.class.getName()));
		}
		if (nsContext == null) {
			throw new NullPointerException(StripQualifiers.strip(PrefixToNamespaceResolver.class.getName()));
		}
		if (xmlConvention == null) {
			throw new NullPointerException(StripQualifiers.strip(XmlConvention.class.getName()));
		}

		final String localName = QName.getLocalName(qualifiedName);
		final String prefix = QName.getPrefix(qualifiedName);

		final String namespaceURI = resolveElementURI(prefix, nsContext, xmlConvention);

		return ExpandedName.makeName(namespaceURI, localName);
	}

	/**
	 * Resolves the namespace URI for the specified element prefix.
	 * @param prefix The namespace prefix.
	 * @param nsContext The Prefix to namespace Resolver.
	 * @param xmlConvention An XmlConvention implementation.
	 * @return The namespace URI, or the convention's default namespace if the prefix is empty.
	 * @throws PrefixToNamespaceResolver.PrefixNotFoundException This exception is thrown if the
	 * prefix cannot be resolved.
	 */
	public static String resolveElementURI(String prefix,
			PrefixToNamespaceResolver nsContext,
			XmlConvention xmlConvention)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {

		if (prefix == null) {
			throw new NullPointerException(StripQualifiers.strip(String.class.getName()));
		}
		if (nsContext == null) {
			throw new NullPointerException(StripQualifiers.strip(PrefixToNamespaceResolver.class.getName()));
		}
		if (xmlConvention == null) {
			throw new NullPointerException(StripQualifiers.strip(XmlConvention.class.getName()));
		}

		final String namespaceURI;
		// An empty prefix means the convention's default namespace for element and type names, not
		// an empty URI.
		if (prefix.length() > 0) {
			namespaceURI = nsContext.getNamespaceURIForPrefix(prefix);
		} else {
			String ens = xmlConvention.getDefaultNamespaceForElementAndTypeNames();
			namespaceURI = ens;
		}

		return namespaceURI;
	}

	/**
	 * @param qualifiedName The attribute qualified name (prefix:localName)
	 * @param nsContext Context used to resolve the prefix to an URI.
	 * @return The ExpandedName for this Attribute.
	 * @throws PrefixToNamespaceResolver.PrefixNotFoundException thrown if the prefix cannot be resolved.
	 */
	public static ExpandedName resolveAttributeName(String qualifiedName,
			PrefixToNamespaceResolver nsContext)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {

		if (qualifiedName == null) {
			throw new NullPointerException(StripQualifiers.strip(String.class.getName()));
		}
		if (nsContext == null) {
			throw new NullPointerException(StripQualifiers.strip(PrefixToNamespaceResolver.class.getName()));
		}

		final String localName = QName.getLocalName(qualifiedName);
		final String prefix = QName.getPrefix(qualifiedName);

		final String namespaceURI = resolveAttributeURI(prefix, nsContext);

		return ExpandedName.makeName(namespaceURI, localName);
	}

	/**
	 * Resolves the namespace URI for the specified attribute prefix.
	 * @param prefix The namespace prefix.
	 * @param nsContext The Prefix to namespace Resolver.
	 * @return The namespace URI, or the empty string if the prefix is empty.
	 * @throws PrefixToNamespaceResolver.PrefixNotFoundException This exception is thrown if the
	 * prefix cannot be resolved.
	 */
	public static String resolveAttributeURI(String prefix,
			PrefixToNamespaceResolver nsContext)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {

		if (prefix == null) {
			throw new NullPointerException(StripQualifiers.strip(String.class.getName()));
		}
		if (nsContext == null) {
			throw new NullPointerException(StripQualifiers.strip(PrefixToNamespaceResolver.class.getName()));
		}

		final String namespaceURI;
		if (prefix.length() > 0) {
			namespaceURI = nsContext.getNamespaceURIForPrefix(prefix);
		} else {
			// Unprefixed attributes are in no namespace, shown here as "". As XML Namespaces
			// specifies, a default namespace never applies to attributes.
			namespaceURI = "";
		}

		return namespaceURI;
	}

	/**
	 * The local part of the qualified name is used as the prefix to resolve. The result carries
	 * only that prefix's namespace URI. For example, "a:p" looks up the URI bound to "p".
	 */
	public static ExpandedName resolveNamespaceName(String qualifiedName,
			PrefixToNamespaceResolver nsContext)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {

		final String localName = QName.getLocalName(qualifiedName);
		final String namespaceURI = resolveNamespaceURI(localName, nsContext);
		return ExpandedName.makeName(namespaceURI);
	}

	/**
	 * There is no empty-prefix case here: any prefix, empty or not, goes straight to the resolver.
	 */
	public static String resolveNamespaceURI(String prefix, PrefixToNamespaceResolver nsContext)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return nsContext.getNamespaceURIForPrefix(prefix);
	}

	private ResolveQNameSupport() {
		// private constructor so that this class is never instantiated.
	}

}
