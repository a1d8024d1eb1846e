/*
 * Represents a sort key: a select expression bundle plus four attribute value templates for order,
 * case order, language and data type. Every field is set and read through plain accessors with no
 * validation, and the node is always a leaf.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.xquery.model.QmExprBundle;

public final class SortNode extends AbstractTmMarkup implements TmSort {
    /**
     * Expression the sort key is computed from; null until setSelect is called.
     */
    private QmExprBundle select;
    /**
     * This and the three templates below default to null; nothing here fills in a value when one
     * is absent.
     */
    private TmAVT order;
    private TmAVT caseOrder;
    private TmAVT lang;
    private TmAVT dataType;

    public SortNode(final TmNode parent) {
        super(parent);
    }

    public SortNode(final TmNode parent, final int startLine, final int startColumn) {
        super(parent, startLine, startColumn);
    }
    
    public ExpandedName getXmlName() {
        return ExprElementNames.SORT;
    }    
    
    public QmExprBundle getSelect() {
        return select;
    }
    
    public void setSelect(final QmExprBundle _select) {
        select = _select;
    }
    
    public TmAVT getOrder() {
        return order;
    }
    
    public void setOrder(final TmAVT avt) {
        order = avt;
    }
    
    public TmAVT getCaseOrder() {
        return caseOrder;
    }
    
    public void setCaseOrder(final TmAVT avt) {
        caseOrder = avt;
    }
    
    public TmAVT getLang() {
        return lang;
    }
    
    public void setLang(final TmAVT avt) {
        lang = avt;
    }
    
    public TmAVT getDataType() {
        return dataType;
    }
    
    public void setDataType(final TmAVT avt) {
        dataType = avt;
    }
    
    /**
     * Always a leaf; getChildren matches by returning EMPTY_CHILDREN.
     */
    public boolean hasChildren() {
        return false;
    }
    
    public TmNode[] getChildren() {
        return EMPTY_CHILDREN;
    }
    
}
