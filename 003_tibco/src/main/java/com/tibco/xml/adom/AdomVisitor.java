package com.tibco.xml.adom;

import com.tibco.xml.util.Context;

/**
 * Adom Visitor Interface
 */
public interface AdomVisitor {

	/**
	 * Visit an element holding an Adom
	 * @param name of the element
	 * @param adom
	 * @param context
	 * @return an object. null is used to continue.
	 * @throws Exception
	 */
	Object visitElement(String name, Adom adom, Context context) throws Exception;
	/**
	 * Visit a simple element
	 * @param name of the element
	 * @param value of the text within the element
	 * @param context
	 * @return an object. null is used to continue.
	 * @throws Exception
	 */
	Object visitElement(String name, String value, Context context) throws Exception;
	/**
	 * Visit an Attribute
	 * @param name
	 * @param value
	 * @param context
	 * @return an object. null is used to continue.
	 * @throws Exception
	 */
	Object visitAttribute(String name, String value, Context context) throws Exception;
	/**
	 * Visit an Text within mixed content.
	 * @param text
	 * @param context
	 * @return an object. null is used to continue.
	 * @throws Exception
	 */
	Object visitText(String text, Context context) throws Exception;
}
