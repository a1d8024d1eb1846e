/*
 * Supplies a binding environment that hands back the resolver given at construction and the XQuery
 * function group from its getInstance accessor; asking it for a namespace provider throws
 * UnsupportedOperationException.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xpath.function.XQueryFunctions;

class BindingEnvironment
		implements XmlBindingEnv {
	private final XmlResolver xmlResolver;

	public BindingEnvironment(XmlResolver xmlResolver) {
		this.xmlResolver = xmlResolver;
	}

	public FunctionGroup getFunctionGroup() {
		return XQueryFunctions.getInstance();
	}

	public SmNamespaceProvider getNamespaceProvider() {
		throw new UnsupportedOperationException();
	}

	public XmlResolver getXmlResolver() {
		return xmlResolver;
	}
}
