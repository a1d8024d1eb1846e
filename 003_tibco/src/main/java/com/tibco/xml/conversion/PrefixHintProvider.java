/*
 * Namespace-to-prefix resolver with no added members, passed to cursor-creating conversion calls
 * as their prefix hint source.
 */
package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

public interface PrefixHintProvider extends NamespaceToPrefixResolver {

}
