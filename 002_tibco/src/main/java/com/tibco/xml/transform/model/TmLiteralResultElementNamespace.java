/*
 * Holds one prefix-to-namespace-URI mapping declared on a literal result element.
 */
package com.tibco.xml.transform.model;

public interface TmLiteralResultElementNamespace {
	String getPrefix();

	String getNamespaceURI();
}
