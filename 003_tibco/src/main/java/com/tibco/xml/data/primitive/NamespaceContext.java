/*
 * Adds prefix iterators and a snapshot call to a resolver that maps prefixes and namespaces both
 * ways.
 */
package com.tibco.xml.data.primitive;

import java.util.Iterator;

public interface NamespaceContext extends NamespaceResolver {

    Iterator getPrefixes();
    Iterator getLocalPrefixes();

    NamespaceContext snapshot();

}
