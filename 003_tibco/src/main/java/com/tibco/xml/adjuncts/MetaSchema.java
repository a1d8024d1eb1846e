package com.tibco.xml.adjuncts;

import com.tibco.xml.schema.SmSchema;

/**
 * A MetaSchema extends from a regular SmSchema, but only a subset of the properties will be
 * in the wrapped model, typically only the Targetname space and the namespace prefix if used to
 * save and load schema-adjuncts.
 */
public interface MetaSchema extends SmSchema {
	/**
	 * The prefix to associate with the namespace
	 * @return the prefix to use for meta data names in this schema
	 */
	public String getDefaultPrefix();

	/**
	 * Associative meta data model, true if fast, simple associative metadata names can be used and
	 * there is no name conflict for any associative meta data names.
	 * @return true if a simple metadata model is being used
	 */
	public boolean hasSimpleMetaData();
}
