/*
 * Registers, for each child name taken from the driver, the parser for that part of the repository
 * root.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Handles the repository root element: each class, rpcClass and scalar child is handed to its
 * parser. Other children have no handler and are skipped.
 */
class RootElementHandler extends AEHandlerBase {

	RootElementHandler(ShallowXmlStreamHandlerBase driver, ExpandedName parent) {
		super(driver, parent);
		// The class and rpcClass names get separate instances of the same parser type.
		m_handlers.put(m_driver.className, new ComplexTypeParser(driver, parent));
		m_handlers.put(m_driver.rpcClassName, new ComplexTypeParser(driver, parent));
		m_handlers.put(m_driver.scalarName, new ScalarTypeHandler(driver, parent));
	}
}
