/*
 * Mutable namespace context that also lists its local prefixes and can copy itself.
 */
package com.tibco.sax;

import com.tibco.xml.data.primitive.MutableNamespaceContext;

import java.util.Iterator;

public interface PrefixMapIntf extends MutableNamespaceContext {
	public Iterator getLocalPrefixes();
	public PrefixMapIntf copy();
}
