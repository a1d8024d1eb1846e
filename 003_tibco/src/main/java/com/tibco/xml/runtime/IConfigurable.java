package com.tibco.xml.runtime;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A Configurable black box.
 */
public interface IConfigurable {
	/**
	 * Provide the configuration of the black box.
	 *
	 * @param conf the xml description of the black box
	 */
	public void setConfiguration(String conf) throws SAXException, IOException;
}
