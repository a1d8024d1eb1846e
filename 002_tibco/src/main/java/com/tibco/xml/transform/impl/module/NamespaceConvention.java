/*
 * Supplies an XmlConvention whose default element and type namespace is the constructor argument,
 * while function names always default to the fixed XPath functions namespace URI.
 */
package com.tibco.xml.transform.impl.module;

import com.tibco.xml.data.primitive.XmlConvention;

class NamespaceConvention implements XmlConvention
{

    private final String defaultNamespace;

    public NamespaceConvention(String defaultNamespace)
    {
        this.defaultNamespace = defaultNamespace;
    }
    
    public String getDefaultNamespaceForElementAndTypeNames()
    {
        return defaultNamespace;
    }

    public String getDefaultNamespaceForFunctionNames()
    {
        return "http://www.w3.org/2005/04/xpath-functions";
    }
}
