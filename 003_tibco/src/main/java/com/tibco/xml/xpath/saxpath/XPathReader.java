/*
 * Defines the parser entry point of the event chain, feeding whatever handler was set through
 * setSAXPathHandler.
 */
package com.tibco.xml.xpath.saxpath;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.xquery.SyntaxException;

/**
 * Interface implemented by SAX XPath parsers.
 */
public interface XPathReader extends SAXPathSupplier {
	/**
	 * Prefixes in the expression are resolved through prefixMap, and an unknown one raises
	 * PrefixNotFoundException.
	 */
	public abstract void parse(String xpathExpr, SerializationContext prefixMap) throws SyntaxException, PrefixToNamespaceResolver.PrefixNotFoundException;
}
