/*
 * Models an xsl:copy-of instruction as a leaf that holds a select expression and an optional
 * copy-namespaces flag. The class keeps no child list and defines no emitTo.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_COPY_OF;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.model.TmCopyOf;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

public class CopyOfNode extends MarkupExpr implements TmCopyOf {

    private QmExprBundle select;
    /**
     * Boxed, so it has three states: null until set, then true or false.
     */
    private Boolean copyNamespaces;

    public CopyOfNode(TmNode parent) {
        super(parent);
    }
    public CopyOfNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    
    public ExpandedName getXmlName() {
        return XSL_COPY_OF;
    }

    public QmExprBundle getSelect() {
        return select;
    }
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }
    
    public Boolean getCopyNamespaces() {
        return copyNamespaces;
    }
    public void setCopyNamespaces(Boolean copyNamespaces) {
        this.copyNamespaces = copyNamespaces;
    }

    public boolean hasChildren() {
        // Always false, since this node keeps no child list of its own.
        return false;
    }
    public TmNode[] getChildren() {
        return EMPTY_NODES;
    }
    
}
