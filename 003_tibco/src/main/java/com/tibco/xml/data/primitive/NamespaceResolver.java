/*
 * Joins namespace-to-prefix and prefix-to-namespace lookup in one type and adds no methods.
 */
package com.tibco.xml.data.primitive;

public interface NamespaceResolver extends NamespaceToPrefixResolver, PrefixToNamespaceResolver {

}
