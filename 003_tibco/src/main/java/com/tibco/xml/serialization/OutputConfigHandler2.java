package com.tibco.xml.serialization;

/**
 * Interface for receiving serialization output configuration options.
 */
public interface OutputConfigHandler2 extends OutputConfigHandler {
	/**
	 * @param prefix preferred prefix
	 * @param nsuri namespace URI the prefix is preferred for
	 */
	void setNamespaceMappingPreference(
			String prefix,
			String nsuri);
	/**
	 * @param orderPrefixMappings whether prefix mappings are output in order
	 */
	void setOrderPrefixMappings(boolean orderPrefixMappings);
	/**
	 * @param prefixRewriting whether namespace prefixes may be rewritten
	 */
	void setPrefixRewriting(boolean prefixRewriting);
}
