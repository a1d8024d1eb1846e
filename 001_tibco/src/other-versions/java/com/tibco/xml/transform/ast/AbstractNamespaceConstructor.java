/*
 * Base for tree nodes that carry a prefix-to-namespace map and an optional numeric value that can
 * be inherited from ancestors. Subclasses supply the name and the children.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.CursorSource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NamedNode;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Named element
 */
abstract class AbstractNamespaceConstructor extends BaseNode
            implements NamedNode {
    /**
     * Null means unset, in which case getNumericValue asks the parent.
     */
    protected BigDecimal number = null;
    /**
     * Collection of prefixes to namespaces; keys and values are String objects.
     */
    private final HashMap prefixes = new HashMap();
    
    /**
     * Both arguments must be non-null; binding a prefix again replaces its earlier URI.
     */
    public void putPrefix(String prefix, String uri) {
        if (prefix == null) { throw new IllegalArgumentException(); }
        if (uri == null) { throw new IllegalArgumentException(); }
        prefixes.put(prefix, uri);
    }
    /**
     * Exposes only the bound prefixes, through the map's key set, not their URIs.
     */
    public CursorSource getOptions() {
        return new SetIterableAdapter(prefixes.keySet());
    }
    
    /**
     * Returns null for a prefix never bound on this node; no parent lookup is made.
     */
    public String lookupNamespace(String prefix) {
        return (String) prefixes.get(prefix);
    }
    
    public BigDecimal getNumericValue() {
        if (number != null) {
            return number;
        }
        // fall back to the parent's value when none is set here
        final Node2 parent = getParent();
        if (parent != null) {
            return parent.getNumericValue();
        }
        // Reached only at a node with no value set and no parent.
        throw new RuntimeException();
    }
    
    public void setNumericValue(BigDecimal num) {
        number = num;
    }
    
    public abstract ExpandedName getExpandedName();
    public abstract boolean hasChildren();
    public abstract Node2[] getChildren();
    
    public AbstractNamespaceConstructor(Node2 parent) {
        super(parent);
    }
    
    public AbstractNamespaceConstructor(Node2 parent, int lineno, int column) {
        super(parent, lineno, column);
    }
    
}
