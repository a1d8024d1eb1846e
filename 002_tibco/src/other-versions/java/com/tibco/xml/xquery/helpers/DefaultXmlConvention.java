/*
 * Supplies one shared convention whose default namespace for element and type names is the
 * no-namespace URI, and whose default for function names is a fixed function namespace URI.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * *** not API *** A DefaultXmlConvention represents the default constructs and defaults.
 */
public class DefaultXmlConvention implements XmlConvention {

    /**
     * Built eagerly when the class loads; the private constructor keeps this the only instance,
     * which getInstance returns.
     */
    private static final DefaultXmlConvention INSTANCE = new DefaultXmlConvention();

    private DefaultXmlConvention() {
    }

    public static XmlConvention getInstance() {
        return INSTANCE;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getDefaultNamespaceForElementAndTypeNames()
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getDefaultNamespaceForFunctionNames()
     */
    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

}
