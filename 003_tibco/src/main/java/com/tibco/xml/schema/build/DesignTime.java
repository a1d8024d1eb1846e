/*
 * Records, for one schema component, what a parser learns about it at design time: the source
 * position copied from a SAX Locator, the id, parallel lists of namespace prefixes and URIs,
 * whether it was declared as a simple or a complex type, and flags for which optional attributes
 * were written. Parsers fill it through the setters while reading, and later code reads it as a
 * Locator to report where the component came from. Nothing is computed: each getter returns what
 * the last setter stored. Unset fields keep their defaults: -1 for position, null for strings and
 * lists, 0 for the kind, and false for the flags.
 */
package com.tibco.xml.schema.build;

import com.tibco.util.Pair;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;

import java.util.List;

/**
 * Design-time data that a parser keeps on a schema component: where it was declared, its id,
 * the namespace declarations made on it, and which optional attributes were written out. As a
 * Locator it tells where the component was declared.
 */
public class DesignTime implements Locator {
    /** A simple type that refines the type this data belongs to; resolved by DefaultType. */
    public SmType m_simpleType;

    /**
     * The codes stored in m_complexSimpleType; zero, the field's default, means neither
     * setSimpleType nor setComplexType was called.
     */
    private static final int SIMPLE_TYPE = 1;
    private static final int COMPLEX_TYPE = 2;

    private String m_systemId;
    private String m_publicId;
    /**
     * -1 is what the SAX Locator contract uses for an unknown line or column, and it stays until
     * setLocator supplies a position.
     */
    private int m_line = -1;
    private int m_column = -1;
    private String m_id;
    /**
     * m_prefixes and m_uris are read as parallel lists: the prefix at index i is bound to the URI
     * at index i.
     */
    private List m_prefixes;
    private List m_uris;
    private int m_complexSimpleType;
    private boolean m_formSpecified;
    private boolean m_blockSpecified;
    private boolean m_finalSpecified;
    private boolean m_qualifiedLocalNoNS;

    /**
     * Copies the locator's current position; a null locator leaves the position unknown (-1).
     */
    public void setLocator(Locator locator) {
        if (locator == null) {
            m_systemId = null;
            m_publicId = null;
            m_line = -1;
            m_column = -1;
        } else {
            // The values are copied now because a SAX Locator reports the parser's current
            // position, which moves on as parsing continues.
            m_systemId = locator.getSystemId();
            m_publicId = locator.getPublicId();
            m_line = locator.getLineNumber();
            m_column = locator.getColumnNumber();
        }
    }

    public int getLineNumber() {
        return m_line;
    }

    public int getColumnNumber() {
        return m_column;
    }

    public String getSystemId() {
        return m_systemId;
    }

    public String getPublicId() {
        return m_publicId;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    /**
     * @param decls a pair of parallel lists: the declared prefixes, then their namespace URIs.
     */
    public void setNamespaceDecls(Pair decls) {
        // Both lists are stored as given, without copying, so later changes by the caller show
        // through getPrefixes and getURIs; a null pair throws NullPointerException here.
        m_prefixes = (List) decls.getFirst();
        m_uris = (List) decls.getSecond();
    }

    /** The declared prefixes, or null when none were declared on the component. */
    public List getPrefixes() {
        return m_prefixes;
    }

    /** The namespace URIs, parallel to getPrefixes(). */
    public List getURIs() {
        return m_uris;
    }

    public void setSimpleType() {
        m_complexSimpleType = SIMPLE_TYPE;
    }

    public void setComplexType() {
        m_complexSimpleType = COMPLEX_TYPE;
    }

    /**
     * @return 1 when declared as a simple type, 2 as a complex type, 0 when not known.
     */
    public int getComplexSimpleType() {
        return m_complexSimpleType;
    }

    public void setFormSpecified(boolean specified) {
        m_formSpecified = specified;
    }

    public boolean isFormSpecified() {
        return m_formSpecified;
    }

    public void setBlockSpecified(boolean specified) {
        m_blockSpecified = specified;
    }

    public void setFinalSpecified(boolean specified) {
        m_finalSpecified = specified;
    }

    /** Set on a local component that must not be namespace-qualified. */
    public void setQualifiedLocalNoNS(boolean flag) {
        m_qualifiedLocalNoNS = flag;
    }

    public boolean isQualifiedLocalNoNS() {
        return m_qualifiedLocalNoNS;
    }
}
