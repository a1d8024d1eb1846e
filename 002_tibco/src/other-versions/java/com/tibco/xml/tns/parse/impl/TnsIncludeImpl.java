/*
 * Represents a schema include reference: the location as written, an optional xml:base, and the
 * target document, which stays null until setDocument is called. FNA pairs and an annotation are
 * kept alongside. Error storage comes from TnsErrorContainerImpl. reportErrors passes on this
 * include's own errors first and can then descend into the included document. The include always
 * counts as resolved, and resolveAndCheck does nothing.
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
 * This class maps onto the schema include element.
 *
 */

public class TnsIncludeImpl
        extends TnsErrorContainerImpl
        implements
        SmVisitorHost,
        TnsInclude {
    protected String      m_xmlBase;

    /**
     * Holds the location exactly as passed in; getLocation and setLocation read and write it
     * unchanged.
     */
    protected String      m_original;
    protected TnsDocument m_tnsDoc;
    protected Map         m_fnas;
    protected Object      m_annotation;


    public TnsIncludeImpl(String location, String xmlBase) {
        m_xmlBase = xmlBase;

        m_original = location;
        m_tnsDoc = null;
        m_fnas = null;
        m_annotation = null;
    }

    public String getXmlBase() {
        return m_xmlBase;
    }

    public void setXmlBase(String xmlBase) {
        m_xmlBase = xmlBase;
    }

    public String getLocation() {
        return m_original;
    }

    public void setLocation(String systemID) {
        m_original = systemID;
    }

    public TnsDocument getDocument() {
        return m_tnsDoc;
    }


    public void setDocument(TnsDocument tnsDocument) {
        m_tnsDoc = tnsDocument;
    }


    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity severity, boolean traverseDocument) {
        reportOwnErrors(reporter, severity);
        // Descends into the document only when traversal is requested, a document is set, and
        // hasErrors(ERROR) is false for this include, so a failing include does not also report
        // its target's errors.
        if (traverseDocument && m_tnsDoc != null && !hasErrors(TnsErrorSeverity.ERROR)) {
            reporter.visitContainer(m_tnsDoc, severity, traverseDocument);
        }
    }


    @Override
    public String getIdentifier() {
        String identifier = "include \"" + getLocation() + '"';
        if (m_xmlBase != null) {
            identifier += " xml:base=\"" + m_xmlBase + '"';
        }
        return identifier;
    }



    //TODO: in what way is this correct?
    @Override
    public boolean isResolved() {
        // Returns true even while no document has been set.
        return true;
    }

    // an include has no children to resolve or check
    @Override
    public void resolveAndCheck(TargetNamespaceProvider provider) {
    }
    //
    // SmVisitorHost methods.
    //
    public void accept(SmVisitor visitor) throws SmException {
        ((SmVisitorTns) visitor).visitInclude(this);
    }

    //
    // tns methods
    //
    public Iterator  getFNAs() {
        // The map is created only by the first addFNA, so an include without FNAs returns an empty
        // iterator. Entries map ExpandedName to String, in HashMap order.
        return (m_fnas == null) ? Iterators.EMPTY : m_fnas.entrySet().iterator();
    }


    public void addFNA(ExpandedName name, String value) {
        if (m_fnas == null) {
            m_fnas = new HashMap();
        }
        // Adding the same name again replaces the earlier value.
        m_fnas.put(name, value);
    }


    public Object getAnnotation() {
        return m_annotation;
    }


    public void setAnnotation(Object annotation) {
        m_annotation = annotation;
    }

}
