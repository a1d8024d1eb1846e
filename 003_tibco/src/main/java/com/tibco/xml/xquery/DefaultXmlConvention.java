/*
 * Singleton XML convention used as the default by StaticArgsImpl: unprefixed element and type
 * names fall in no namespace, while unprefixed function names resolve to the standard XPath
 * functions namespace.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;

class DefaultXmlConvention implements XmlConvention {
    private static final XmlConvention instance = new DefaultXmlConvention();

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
