package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.data.context.XmlContext;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * MetadataTagHandler that ignores contexts and rejects every variable.
 */
public class DefaultMetadataTagHandler implements MetadataTagHandler {

	/**
	 * Called at the start of an element context.
	 *
	 * @param context Access to the context of the current point.
	 *
	 * @param parameters The map of parameter values of the metadata element.
	 */
	public void startContext(XmlContext context, Map parameters)
	throws SAXException {
	}

	/**
	 * Any bound variable raises an error, so a handler whose elements declare variables must
	 * override this method.
	 */
	public void variableBound(String name, String value, XmlContext context)
	throws SAXException {

		throw new SAXException("unknown variable name: " + name);
    }

	/**
	 * Called at the end of an element context.
	 */
	public void endContext(XmlContext context, String qName, Map parameters)
    throws SAXException {
    }

}
