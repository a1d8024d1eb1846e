package com.tibco.xml.adom;

/**
 * A bean implementing this interface offers a way to return a state object which represents it's contents
 * in a closed form, ie any objects below this document do not have any dependency on the enclosing object.
 */
public interface ContentAdomProvider {
	/**
	 * Returns an Adom equivalent to the xml serialisation of this bean.
	 * @return the result. The result should add all child elements, attributes and mixed content to the 
	 *         root element.
	 */
	public Adom toAdom();
}
