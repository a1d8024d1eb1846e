/*
 * Models an import: it adds a namespace URI and a namespace type to the include data it extends,
 * and names itself by namespace, location and optional xml:base. Unlike an include, its error
 * reporting stops at its own errors and never descends into the referenced document, whatever
 * followIncludes says.
 */
package com.tibco.xml.tns.parse.impl;

import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

/**
 * Import Model Object &lt;tns:import&gt;
 */
public class TnsImportImpl
    extends TnsIncludeImpl
    implements TnsImport
{
    protected String m_nsURI;
    protected Class m_type;


    /**
     * @see com.tibco.xml.tns.parse.TnsImport#getNamespaceType()
     */
    public Class getNamespaceType()
    {
        return m_type;
    }

    public void setNamespaceType(final Class type)
    {
        m_type = type;
    }

    public void setNamespaceURI(final String nsURI)
    {
        m_nsURI = nsURI;
    }

    public String getNamespaceURI()
    {
        return m_nsURI;
    }

    public void reportErrors(final TnsErrorReporter reporter, final TnsErrorSeverity severity, final boolean followIncludes)
    {
        reportOwnErrors(reporter, severity);
    }

    public String getIdentifier()
    {
        final StringBuffer buf = new StringBuffer();
        buf.append("import");
        // Example: namespace "urn:a" with no location gives import namespace="urn:a"
        // location=<NONE>.
        appendAttribute(buf, " namespace=", getNamespaceURI());
        appendAttribute(buf, " location=", getLocation());
        // xml:base is written only when present, whereas namespace and location always appear, as
        // <NONE> when null.
        if (m_xmlBase != null)
        {
            appendAttribute(buf, " xml:base=", m_xmlBase);
        }
        return buf.toString();
    }

    /**
     * Append to the string buffer the provided name and value.
     * The value is wrapped in double quotes, or written as &lt;NONE&gt; when missing,
     * so that its existence (or lack thereof) is clear.
     */
    private static void appendAttribute(final StringBuffer buf, final String name, final String value)
    {
        buf.append(name);
        if (value == null)
        {
            buf.append("<NONE>");
        }
        else
        {
            buf.append('"');
            buf.append(value);
            buf.append('"');
        }

    }
    public TnsImportImpl(final String original, final String xmlBase, final String ns, final Class type)
    {
        // The parent stores the location and base and leaves the document, FNA map and annotation
        // empty.
        super(original, xmlBase);
        m_nsURI = ns;
        m_type = type;
    }
}
