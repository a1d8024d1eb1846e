/*
 * Lexical context with a fixed base URI and source position that answers namespace lookups through
 * two resolvers given at construction. Prefix-to-URI queries go to the first resolver and
 * URI-to-prefix queries go to the second. Whitespace, prefix enumeration, snapshot, public id and
 * system id queries throw UnsupportedOperationException, so callers may rely only on the remaining
 * methods.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Iterator;

class TmLexicalContext implements XmlLexicalContext {

	private final PrefixToNamespaceResolver2 prefixResolver;
	private final NamespaceToPrefixResolver namespaceResolver;
	private final String baseURI;
	private final int lineNumber;
	private final int columnNumber;

	public TmLexicalContext (
			PrefixToNamespaceResolver2 prefixResolver
			,NamespaceToPrefixResolver namespaceResolver
			,String baseURI
			,int lineNumber
			,int columnNumber) {
		this.prefixResolver = prefixResolver;
		this.namespaceResolver = namespaceResolver;
		this.baseURI = baseURI;
		this.lineNumber = lineNumber;
		this.columnNumber = columnNumber;
	}

	public String getBaseURI () {
		 return baseURI;
	}

	public boolean getPreserveWhitespace () {
		throw new UnsupportedOperationException();
	}

	public String getURI (String prefix) {
		return prefixResolver.getURI (prefix);
	}

	public Iterator getPrefixes () {
		throw new UnsupportedOperationException();
	}

	public Iterator getLocalPrefixes () {
		throw new UnsupportedOperationException();
	}

	public NamespaceContext snapshot () {
		throw new UnsupportedOperationException();
	}

	public String getPrefixForNamespaceURI (String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		String prefix = namespaceResolver.getPrefixForNamespaceURI (namespaceURI);
		if (prefix == null) {
			// A resolver that returns null instead of throwing is reported as an unchecked
			// exception naming the URI and the resolver class.
			throw new RuntimeException("namespaceURI=" + namespaceURI
					+ ", resolver=" + namespaceResolver.getClass ().getName ());
		}
		return prefix;
	}

	public String getNamespaceURIForPrefix (String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// Passes this context, so the lookup goes back through getURI and thus through the prefix
		// resolver.
		return NoNamespace.getNamespaceURIForPrefix (prefix, this);
	}

	public String getDefaultNamespaceForElementAndTypeNames () {
		// Unprefixed element and type names resolve to the no-namespace marker rather than to a
		// real namespace.
		return NoNamespace.URI;
	}

	/**
	 * Unprefixed function names resolve to the fixed XPath functions namespace.
	 */
	public String getDefaultNamespaceForFunctionNames () {return "http://www.w3.org/2005/04/xpath-functions";
	}

	public int getColumnNumber () {
		return columnNumber;
	}

	public int getLineNumber () {
		return lineNumber;
	}

	public String getPublicId () {
		throw new UnsupportedOperationException();
	}

	public String getSystemId () {
		throw new UnsupportedOperationException();
	}
}
