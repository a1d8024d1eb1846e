/*
 * Declares access to configuration held as a NodeList4.
 */
package com.tibco.xml.transform.node;

public abstract interface ConfigProvider {

	public abstract NodeList4 getConfig();

}
