package com.tibco.xml.schema.channel;

import com.tibco.xml.schema.NamespaceEntityResolver;

/**
 * NamespaceEntityConsumer enables a Consumer to expose a NamespaceEntityResolver 
 * to a Producer channel.
 */
public interface NamespaceEntityConsumer {
	/**
	 * Set the NamespaceEntityResolver API to use to retrieve a 
	 * member of a namespace.
	 */
	public void setNamespaceEntityResolver(NamespaceEntityResolver pNamespaceEntityResolver);
}
