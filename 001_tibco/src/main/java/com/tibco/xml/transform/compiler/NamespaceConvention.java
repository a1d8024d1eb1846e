package com.tibco.xml.transform.compiler;

import com.tibco.xml.data.primitive.XmlConvention;

/**
 * A class implementing the XmlConvention interface. Returns a given namespace for element and type
 * names and the XPath functions namespace for function names.
 */
class NamespaceConvention implements XmlConvention {

    private final String elementNamespace;

    /** {@inheritDoc} */
    public String getDefaultNamespaceForElementAndTypeNames() {
        // Returns exactly what the constructor received, which may be null.
        return elementNamespace;
    }

    /** {@inheritDoc} */
    public String getDefaultNamespaceForFunctionNames() {
        // Function names always resolve to this fixed namespace, whatever element namespace was
        // given.
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /**
     * @param elementNamespace the namespace to be returned by getDefaultNamespaceForElementAndTypeNames
     */
    public NamespaceConvention(String elementNamespace) {
        this.elementNamespace = elementNamespace;
    }
}
