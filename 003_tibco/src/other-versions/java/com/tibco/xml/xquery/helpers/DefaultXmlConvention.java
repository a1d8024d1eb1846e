/*
 * Shared convention giving default namespaces: element and type names fall in NoNamespace.URI, and
 * function names in the XPath functions namespace string below. getInstance returns the one shared
 * object.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Default namespaces for element, type and function names.
 */
public class DefaultXmlConvention implements XmlConvention {
    private static final DefaultXmlConvention instance = new DefaultXmlConvention();

    private DefaultXmlConvention() {
        super();
    }

    public static XmlConvention getInstance() {
        return instance;
    }
    
    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

}
