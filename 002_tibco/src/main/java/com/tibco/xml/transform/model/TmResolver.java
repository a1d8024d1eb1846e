package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * The interface for finding XML/XSL modules for import/include.
 * 
 */
public interface TmResolver {
	/**
	 * Resolves href relative to base, reporting failure as TmConfigurationException.
	 */
	XmlTreeNode resolve(String href, String base) throws TmConfigurationException;
}
