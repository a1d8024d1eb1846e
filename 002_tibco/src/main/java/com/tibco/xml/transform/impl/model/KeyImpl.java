package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmKey;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * Internal Implementation.  Default implementation of TmKey.
 */
public class KeyImpl extends MarkupNode implements TmKey {

    // Fields...
    private ExpandedName name;
    /**
     * Name, match and use stay null until their setters are called; the getters return whatever
     * was last set.
     */
    private XPathPatternNode match;
    private QmExprBundle use;

    /**
     * Constructor KeyImpl.
     *
     * @param markupParentArg The parent.
     * @param lineNumberArg The line number in the original xsl.
     * @param columeNumberArg The column number in the original xsl.
     */
    public KeyImpl(final TmNode markupParentArg, int lineNumberArg, int columeNumberArg) {
        super(markupParentArg, lineNumberArg, columeNumberArg);
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        // Always the xsl:key name, whatever key name is set.
        return XslConstants.XSL_KEY;
    }

    /**
     * @see com.tibco.xml.transform.model.TmKey#getName()
     */
    public ExpandedName getName() {
        return this.name;
    }

    /**
     * Update the name.
     * @param name_ The new name.
     */
    public void setName(final ExpandedName name_) {
        this.name = name_;
    }
    
    /**
     * @see com.tibco.xml.transform.model.TmKey#getMatch()
     */
    public XPathPatternNode getMatch() {
        return this.match;
    }
    
    /**
     * Update the match pattern.
     * @param xPathPattern_ The new pattern.
     */
    public void setMatch(final XPathPatternNode xPathPattern_) {
        this.match = xPathPattern_;
    }

    /**
     * @see com.tibco.xml.transform.model.TmKey#getUse()
     */
    public QmExprBundle getUse() {
        return this.use;
    }

    /**
     * Update the 'use' expression.
     * @param expr The new use.
     */
    public void setUse(final QmExprBundle expr) {
        this.use = expr;
    }

    public boolean hasChildren() {
        // A key never has child nodes in this model, so this is always false.
        return false;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        // Returns the shared inherited empty array, so callers must not write into it.
        return EMPTY_NODES;
    }
}
