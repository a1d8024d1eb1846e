/*
 * Represents a sequence element whose whole content is one select expression bundle. The node
 * never takes children, so tree walks stop here and read the expression through getSelect instead.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSequence;
import com.tibco.xml.xquery.model.QmExprBundle;

public final class SequenceNode extends AbstractTmElement implements TmSequence {
    /**
     * Null until setSelect is called; stored and returned unchanged.
     */
    private QmExprBundle select;

    public SequenceNode(final TmNode parent, final int startLine, final int startColumn) {
        super(parent, startLine, startColumn);
    }

    public ExpandedName getXmlName() {
        return ExprElementNames.SEQUENCE;
    }

    public QmExprBundle getSelect() {
        return select;
    }

    public void setSelect(final QmExprBundle _select) {
        select = _select;
    }

    /**
     * Always false, matching getChildren, which always returns EMPTY_CHILDREN.
     */
    public boolean hasChildren() {
        return false;
    }

    public TmNode[] getChildren() {
        return EMPTY_CHILDREN;
    }

}
