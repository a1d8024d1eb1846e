/*
 * Common base for nodes of the transform tree. It holds a fixed parent link and source line and
 * column, plus two settable values: the cumulative prefix exclusion and the XPath default
 * namespace. Module lookups climb the parent chain to the nearest TmModule, then follow parent
 * module references to the outermost one. addChild refuses every child by default, and
 * concatChildren lets subclasses merge two child arrays.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.transform.model.TmExcludePrefixMapping;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNode;

/**
 * TmNode implementation for the IR
 */
abstract class TmNodeBase implements TmNode {
    /**
     * Shared zero-length array handed out for childless nodes, which avoids allocating one per
     * node.
     */
    protected static final TmNode[] EMPTY_NODES = new TmNode[0];

    private final TmNode parent;
    private final int lineNumber;
    private final int columnNumber;

    /**
     * Both settings start null and are set from outside; this class never derives them from the
     * parent.
     */
    private TmExcludePrefixMapping excludePrefixMappingCumulative = null;
    private String xpathDefaultNamespace = null;

    /**
     * Constructor.
     */
    public TmNodeBase(final TmNode parent) {
        this(parent, -1, -1);
    }

    /**
     * Constructor.
     */
    public TmNodeBase(final TmNode parent, int lineNumber, int colNumber) {
        this.parent = parent;
        // Zero is rejected for line and column; -1 marks an unknown position and is what the
        // parent-only and no-argument constructors pass.
        if (lineNumber == 0) {
            throw new IllegalArgumentException("lineNumber must be greater than zero or -1");
        }
        this.lineNumber = lineNumber;
        if (colNumber == 0) {
            throw new IllegalArgumentException("columnNumber must be greater than zero or -1");
        }
        this.columnNumber = colNumber;
    }

    /**
     * Constructor with no parent specified.
     */
    public TmNodeBase() {
        this(null, -1, -1);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmNode#getParent()
     */
    public TmNode getParent() {
        return parent;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getContainingTmModule()
     */
    public TmModule getContainingTmModule() {
        // The search starts with this node itself, so a module returns itself. Otherwise it climbs
        // the parents and throws RuntimeException if the chain ends without reaching a TmModule.
        TmNode node = this;
        while (!(node instanceof TmModule)) {
            TmNode parent = node.getParent();
            if (parent != null) {
                node = parent;
            } else {
                throw new RuntimeException();
            }
        }
        return (TmModule) node;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getPrincipalTmModule()
     */
    public TmModule getPrincipalTmModule() {
        TmModule tmModule = getContainingTmModule();

        // Each step asks the parent reference for its own principal module, then checks that
        // module's parent reference again; the loop ends only when a module has none. Example: an
        // included module whose parent reference points at a top module with no parent returns
        // that top module.
        while (true) {
            TmNode parentRef = tmModule.getParentTmModuleRef();
            if (parentRef == null) {
                break;
            } else {
                tmModule = parentRef.getPrincipalTmModule();
                // continue while loop.
            }
        }

        return tmModule;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#addChild(TmNode)
     */
    public void addChild(TmNode child) {
        // The message names both classes without package qualifiers, in the form
        // Owner.addChild(Child). A null child uses the TmNode interface name and raises
        // NullPointerException instead of UnsupportedOperationException.
        final StringBuffer sb = new StringBuffer();
        final String childClassName = (child != null) ? child.getClass().getName() : TmNode.class.getName();
        sb.append(StripQualifiers.strip(getClass().getName())).append(".addChild(").append(StripQualifiers.strip(childClassName)).append(")");
        if (child != null) {
            throw new UnsupportedOperationException(sb.toString());
        } else {
            throw new NullPointerException(sb.toString());
        }
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getLineNumber()
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getColumnNumber()
     */
    public int getColumnNumber() {
        return columnNumber;
    }

    protected static TmNode[] concatChildren(TmNode[] children1, TmNode[] children2) {
        int size1 = children1.length;
        int size2 = children2.length;
        int totalLength = size1 + size2;
        // Example: sizes 2 and 1 give a new three-element array, with the first array's nodes at 0
        // and 1 and the second's at 2; sizes 0 and 0 give the shared empty array. Neither input
        // may be null.
        if (totalLength > 0) {
            TmNode[] allChildren = new TmNode[totalLength];
            System.arraycopy(children1, 0, allChildren, 0,         size1);
            System.arraycopy(children2, 0, allChildren, size1, size2);
            return allChildren;
        } else {
            return EMPTY_NODES;
        }
    }

    public void setExcludePrefixMappingCumulative(TmExcludePrefixMapping excludePrefixMappingCumulative) {
        this.excludePrefixMappingCumulative = excludePrefixMappingCumulative;
    }

    public TmExcludePrefixMapping getExcludePrefixMappingCumulative() {
        return this.excludePrefixMappingCumulative;
    }

    public void setXPathDefaultNamespace(String namespace) {
        xpathDefaultNamespace = namespace;
    }

    public String getXPathDefaultNamespace() {
        return xpathDefaultNamespace;
    }
}
