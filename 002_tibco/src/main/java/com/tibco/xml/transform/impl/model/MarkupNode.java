/*
 * Shared base for XSL markup nodes: it stores the namespace prefixes declared on this element and
 * a spec version that descendants inherit. getTmVersion returns the local version when one is set
 * and otherwise asks the parent, so the lookup climbs the tree until some ancestor answers. Prefix
 * mappings are purely local, and nothing here consults the parent for them.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StringIterable;
import com.tibco.xml.transform.model.TmMarkup;
import com.tibco.xml.transform.model.TmNode;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * TmNode implementation for the IR
 */
abstract class MarkupNode
        extends TmNodeBase
        implements TmMarkup {

    /** The version of the spec that applies to this element. */
    protected BigDecimal tmVersion = null;
    /**
     * Raw map from prefix string to namespace string; a later setPrefixMapping call with the same
     * prefix replaces the earlier namespace.
     */
    private final HashMap localPrefixes = new HashMap();

    /**
     * Constructor.
     */
    public MarkupNode(final TmNode parent) {
        super(parent);
    }

    /**
     * Constructor.
     */
    public MarkupNode(final TmNode parent, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmNode#setPrefixMapping(String, String)
     */
    public void setPrefixMapping(String prefix, String namespace) {
        // A null prefix or namespace is rejected up front, so the map never holds null keys or
        // values and getLocalNamespace returns null only for an unknown prefix.
        if (prefix == null) {
            throw new IllegalArgumentException();
        }
        if (namespace == null) {
            throw new IllegalArgumentException();
        }
        localPrefixes.put(prefix, namespace);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmNode#getLocalPrefixes()
     */
    public StringIterable getLocalPrefixes() {
        return new SetStringIterable(localPrefixes.keySet());
    }

    /**
     * @see com.tibco.xml.xquery.model.QmNode#getLocalNamespace(java.lang.String)
     */
    public String getLocalNamespace(String prefix) {
        return (String) localPrefixes.get(prefix);
    }

    /**
     * @see com.tibco.xml.transform.model.TmMarkup#getTmVersion()
     */
    public BigDecimal getTmVersion() {
        // Example: a node with no version under a parent set to 2.0 returns 2.0 by delegation. A
        // MarkupNode with neither a version nor a parent throws RuntimeException.
        if (tmVersion != null) {
            return tmVersion;
        } else {
            // Look up for this "inherited" version
            TmNode parent = getParent();
            if (parent != null) {
                return parent.getTmVersion();
            } else {
                throw new RuntimeException();
            }
        }
    }

    /**
     * @see com.tibco.xml.transform.model.TmMarkup#setTmVersion(java.math.BigDecimal)
     */
    public void setTmVersion(BigDecimal version) {
        this.tmVersion = version;
    }
}
