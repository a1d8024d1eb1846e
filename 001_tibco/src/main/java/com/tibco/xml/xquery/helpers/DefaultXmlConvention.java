package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Default implementation of XmlConvention.
 *
 */
public class DefaultXmlConvention implements XmlConvention {

    /**
     * Holds no state, so one shared instance is enough. The constructor is private.
     */
    private static final DefaultXmlConvention DEFAULT = new DefaultXmlConvention();
    
    /**
     * Get the default implementation of XmlConvention.
     * @return The default implementation, never null.
     */
    public static XmlConvention getInstance() {
        return DEFAULT;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlConvention#getDefaultNamespaceForElementAndTypeNames()
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        // Unprefixed element and type names fall into no namespace.
        return NoNamespace.URI;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlConvention#getDefaultNamespaceForFunctionNames()
     */
    public String getDefaultNamespaceForFunctionNames() {
        // Unprefixed function names resolve in this fixed namespace. Changing the string changes
        // which functions such names find.
        return "http://www.w3.org/2005/04/xpath-functions";
    }
    
    private DefaultXmlConvention() {
    }
}
