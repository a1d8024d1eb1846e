package com.tibco.xml.transform.model;

import com.tibco.util.StringIterable;

/**
 * For model nodes that can have namespace markup, this gives access to the
 * local namespace prefix mappings.
 * 
 */
public interface TmMarkup extends TmNode {
	/**
	 * Add a namespace prefix mapping.
	 * @param pfx prefix to map
	 * @param namespace namespace in question
	 */
	void setPrefixMapping(String pfx, String namespace);
	/**
	 * Obtains the local prefixes of this object.
	 */
	StringIterable getLocalPrefixes();
	/**
	 * Obtains the namespace Uri mapped to the supplied prefix.
	 * 
	 * @param pfx prefix to look up
	 */
	String getLocalNamespace(String pfx);

}
