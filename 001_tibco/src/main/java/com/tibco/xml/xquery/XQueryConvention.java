/*
 * Singleton XmlConvention for XQuery. Element and type names default to no namespace, and function
 * names default to a fixed functions namespace URI. The private constructor keeps INSTANCE the
 * only object.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;

class XQueryConvention
        implements XmlConvention
{
    private final static XmlConvention INSTANCE = new XQueryConvention();

    public static XmlConvention getInstance()
    {
        return INSTANCE;
    }

    public String getDefaultNamespaceForElementAndTypeNames()
    {
        return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames()
    {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    private XQueryConvention()
    {
    }
}
