/*
 * Stores an association's meta data as a flat map of string names to string values, filled either
 * directly through setProperty or while a schema adjunct is parsed, when this object is the SAX
 * sink for one association element. During parsing only the which attribute and text-only child
 * elements are accepted, each child becoming one map entry; structured children, other attributes
 * and mixed text raise a ContentException.
 */
package com.tibco.xml.adjuncts;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SaxSink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A simple implementation of an Association that can only hold name/value string
 * pairs as meta data.
 */
public class SimpleAssociation extends AbstractAssociation {
	/**
	 * Keys are plain property names without an '@' prefix, and a repeated child element overwrites
	 * the earlier value for that name.
	 */
	protected Map propertyList;
	
	public SimpleAssociation(SchemaAdjunct adjunct, int kind) {
		super(adjunct, kind);
		propertyList = new HashMap();
	}
	
	public SimpleAssociation(SchemaAdjunct adjunct, int kind, String selector, Map propertyList) {
		super(adjunct, kind, selector);
		this.propertyList = propertyList;
	}
	
	public Adom getMetaData() {
		return Utilities.createAdom(propertyList);
	}
	
	public String getProperty(String propertyName) throws AdjunctException {
		return (String)propertyList.get(propertyName);
	}
	
	public Iterator getPropertyNames() throws AdjunctException {
		return	propertyList.keySet().iterator();
	}
	
	public void setProperty(String name, String value) {
		propertyList.put(name, value);
	}
	
	public void removeProperty(String name) throws AdjunctException {
		propertyList.remove(name);
	}
	
	/**
	 * @see SaxSink#appendElement(String, String, boolean)
	 */
	public SaxSink appendElement(String name, String content, boolean isMapped) throws ContentException {
		// A child with text and isMapped false becomes one entry, so <color>red</color> maps
		// "color" to "red"; returning null gives the parser no sink for nested content.
		if (content != null && !isMapped) {
	  		propertyList.put(name, content);
	  		return null;
	  	} else {
	  		throw new ContentException("SimpleAssociation does not support structured metadata elements.");
	  	}
	}
	
	/**
	 * @see SaxSink#appendAttribute(String, String)
	 */
	public void appendAttribute(String name, String value) throws ContentException {
	  	// which sets the selector and registers this association with its adjunct through the base
	  	// class.
	  	if (name.equals("which")) {
	  		super.appendAttribute(name, value);
	  	} else {
	  		throw new ContentException("SimpleAssociation does not support metadata attributes.");
	  	}
	}
	
	/**
	 * @see SaxSink#appendMixedText(String)
	 */
	public void appendMixedText(String text) throws ContentException {
		throw new ContentException("SimpleAssociation does not allow mixed text content as metadata.");
	}
	
	/**
	 * @see SaxSink#endElement(String, String)
	 */
	public void endElement(String uri, String qualifiedName) throws ContentException { /* no-op */ }
}
