/*
 * Declares getURI, a prefix-to-URI lookup; QName.getExpandedName2 treats a null result as
 * unresolved and an empty one as no namespace.
 */
package com.tibco.xml.data.primitive;

public interface PrefixToNamespaceResolver2 {

    String getURI(String prefix);

}
