/*
 * Holds only the namespace URI string for XPath datatypes.
 */
package com.tibco.xml.schema.flavor;

public class XPathConstants {

    public static final String NAMESPACE = "http://www.w3.org/2005/04/xpath-datatypes"; //$NON-NLS-1$

}
