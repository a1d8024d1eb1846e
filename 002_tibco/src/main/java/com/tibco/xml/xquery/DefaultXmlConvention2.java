/*
 * A shared default convention: element and type names default to no namespace, and unprefixed
 * function names resolve to a fixed functions namespace URI.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;

class DefaultXmlConvention2
		implements XmlConvention {
	private static final XmlConvention instance = new DefaultXmlConvention2();

	private DefaultXmlConvention2() {}

	public static XmlConvention getInstance() {
		return instance;
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		return NoNamespace.URI;
	}

	public String getDefaultNamespaceForFunctionNames() {
		return "http://www.w3.org/2005/04/xpath-functions";
	}
}
