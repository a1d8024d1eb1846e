/*
 * Represents a schema import reference: the include data plus a namespace URI and a namespace type
 * Class, each settable after construction. Error reporting stops at the import's own errors, and
 * getIdentifier builds a readable description in which a missing value shows as <NONE>.
 */
package com.tibco.xml.tns.parse.impl;

import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

/**
 * This class maps onto the schema import element.
 */

public class TnsImportImpl extends TnsIncludeImpl implements TnsImport {


    protected String m_nsURI;
    protected Class  m_type;

    public TnsImportImpl(String location, String xmlBase, String nsURI, Class type) {
        super(location, xmlBase);
        m_nsURI = nsURI;
        m_type = type;
    }

    public Class getNamespaceType() {
        return m_type;
    }


    public void setNamespaceType(Class type) {
        m_type = type;
    }

    public void setNamespaceURI(String namespaceURI) {
        m_nsURI = namespaceURI;
    }


    public String getNamespaceURI() {
        return m_nsURI;
    }


    @Override
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity severity, boolean traverseDocument) {
        // only the import's own errors; the imported document is not traversed
        reportOwnErrors(reporter, severity);
    }
    /**
     * Return identifier.
     * @return additional value recognizing ourselves
     */
    @Override
    public String getIdentifier() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("import");
        // Namespace and location are always written, but xml:base only when set. For namespace
        // "urn:a", location "a.xsd" and no base, the result is import namespace="urn:a"
        // location="a.xsd"; a null namespace shows as namespace=<NONE>.
        appendField(buffer, " namespace=", getNamespaceURI());
        appendField(buffer, " location=", getLocation());

        if (m_xmlBase != null) {
            appendField(buffer, " xml:base=", m_xmlBase);
        }
        return buffer.toString();
    }

    private static void appendField(StringBuffer buffer, String fieldName, String value) {
        buffer.append(fieldName);
        if (value == null) {
            buffer.append("<NONE>");
        } else {
            buffer.append('"').append(value).append('"');
        }
    }

}
