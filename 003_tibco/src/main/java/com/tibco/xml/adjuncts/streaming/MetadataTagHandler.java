package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.data.context.XmlContext;

import java.util.Map;

import org.xml.sax.SAXException;

/** 
 * Handles events for a particular metadata tag.
 */
public interface MetadataTagHandler {

	/**
	 * The start of a metadata context.
	 * @param rootContext The root context for this set of metadata.
	 * @param map A map of variables bound to values.
	 */
	public void startContext(XmlContext rootContext,Map map) throws SAXException;
	
	/**
	 * Called once a variable gets a value.
	 * 
	 * @param localName the variable name
	 * @param value the bound value
	 * @param rootContext the context at which the value was found
	 */
	public void variableBound(String localName, String value, XmlContext rootContext) throws SAXException;
	
	/**
	 * Called when the metadata element closes.
	 * 
	 * @param rootContext The root context for this set of metadata.
	 * @param value For the 'text' accessor.
	 * @param variableMap A map of variables bound to values.
	 */
	public void endContext(XmlContext rootContext, String value, Map variableMap) throws SAXException;
}
