package com.tibco.xml.adom;

import java.util.Iterator;

/**
 * Abstract DOM
 */
public interface Adom {

    /**
     * Reserved content names. TEXT marks mixed text and VALUE the text of an element with other
     * content; names starting with "@" are attributes.
     */
    public static final String TEXT = "#text";
	public static final String VALUE = "#value";
	public static final String COMMENT = "--";
	public static final String NAME = "#name";
	public static final String PARENT = "#parent";
	public static final String CONTEXT = "#context";
	
	/**
	 * Get data <code>String</code> for the given element
	 * @param name path or null for this node.
	 * @return a String or null
	 */
	String getValue(String name);

	/**
	 * Get Adom object for the given element
	 * @param name path or null for this node.
	 * @return an Adom or null
	 */
	Adom getAdom(String name);

	/**
	 * Get an Iterator through the children of this node.
	 * @param name path or null for this node.
	 * @return an Iterator
	 */
	Iterator getContent(String name);
}
