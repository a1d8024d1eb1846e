/*
 * Models an include or import reference inside a schema document. It holds the location, xml:base,
 * the document it points to once one is set, any foreign attributes and an annotation. Error
 * reporting walks from this node into the referenced document through the reporter, and visitors
 * are sent to the target-namespace visit method. Resolution needs no work here: the node counts as
 * resolved and resolveAndCheck does nothing.
 */
package com.tibco.xml.tns.parse.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.SmVisitorTns;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Model representation of &lt;xsd:include&gt; and &lt;xsd:import&gt; elements
 */
public class TnsIncludeImpl
    extends TnsErrorContainerImpl
    implements TnsInclude, SmVisitorHost
{
    protected String m_xmlBase;
    /**
     * The location as written in the source, read and written through getLocation and setLocation.
     */
    protected String m_original;

    /**
     * Stays null until setDocument is called; reportErrors descends only when it is set.
     */
    protected TnsDocument m_tnsDoc;

    /**
     * Created on the first addFNA, so a node without foreign attributes keeps it null.
     */
    protected Map m_fnas; // map of ExpandedName to String for all FNAs
    protected Object m_annotation; // Annotation model object


    public String getXmlBase()
    {
        return m_xmlBase;
    }

    public void setXmlBase(final String xmlBase)
    {
        m_xmlBase = xmlBase;
    }

    /**
     * @see com.tibco.xml.tns.parse.TnsInclude#getLocation()
     */
    public String getLocation()
    {
        return m_original;
    }

    /**
     * @see com.tibco.xml.tns.parse.TnsInclude#setLocation(java.lang.String)
     */
    public void setLocation(String loc)
    {
        m_original = loc;
    }

    /**
     * @see com.tibco.xml.tns.parse.TnsInclude#getDocument()
     */
    public TnsDocument getDocument()
    {
        return m_tnsDoc;
    }

    /**
     * @see com.tibco.xml.tns.parse.TnsInclude#setDocument(com.tibco.xml.tns.parse.TnsDocument)
     */
    public void setDocument(TnsDocument doc)
    {
        m_tnsDoc = doc;
    }

    public void reportErrors(final TnsErrorReporter reporter, final TnsErrorSeverity severity, final boolean followIncludes)
    {
        // This node's own errors are reported before anything from the referenced document.
        reportOwnErrors(reporter, severity);
        /*
         * Only descend into the included document when it was acquired
         * and this include itself carries no error.
         */
        if (followIncludes && m_tnsDoc != null && !hasErrors(TnsErrorSeverity.ERROR))
        {
            // The reporter gets the whole document, so it can walk that document's errors and,
            // with followIncludes, its nested includes.
            reporter.visitContainer(m_tnsDoc, severity, followIncludes);
        }
    }

    public String getIdentifier()
    {
        // A null location prints as null through string concatenation; e.g. location a.xsd with
        // base "base/" gives include "a.xsd" xml:base="base/".
        String string = "include \"" + getLocation() + "\"";
        if (m_xmlBase != null)
        {
            string += " xml:base=\"" + m_xmlBase + "\"";
        }
        return string;
    }

    public boolean isResolved()
    {
        return true;
    }
    /**
     * @see com.tibco.xml.tns.parse.TnsNode#resolveAndCheck(com.tibco.xml.tns.TargetNamespaceProvider)
     */
    public void resolveAndCheck(final TargetNamespaceProvider context)
    {
    }

    /**
     * Only SmVisitorTns visitors are accepted; any other visitor type fails the cast with
     * ClassCastException.
     */
    public void accept(SmVisitor visitor) throws SmException
    {
        ((SmVisitorTns) visitor).visitInclude(this);
    }

    public Iterator getFNAs()
    {
        // Yields Map.Entry items keyed by ExpandedName with String values, or an empty iterator
        // when no attribute was added.
        return m_fnas == null ? Iterators.EMPTY : m_fnas.entrySet().iterator();
    }
    public void addFNA(ExpandedName fna, String val)
    {
        if (m_fnas == null)
        {
            m_fnas = new HashMap();
        }
        // Adding the same name again replaces the earlier value.
        m_fnas.put(fna, val);
    }

    public TnsIncludeImpl( String original, String xmlBase)
    {
        m_xmlBase = xmlBase;
        m_original = original;
        m_tnsDoc = null;
        m_fnas = null;
        m_annotation = null;
    }

    public Object getAnnotation()
    {
        return m_annotation;
    }

    public void setAnnotation(Object annotation)
    {
        m_annotation = annotation;
    }
}
