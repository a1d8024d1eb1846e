/*
 * Models xsl:sort as a leaf node that carries a select expression and four attribute value
 * templates for order, case order, language and data type. Every field starts null and is set on
 * its own through its setter, so a caller reading a getter must handle null for any value not yet
 * set. The node reports no children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.xquery.model.QmExprBundle;

public final class Sort extends MarkupNode
    implements TmSort
{
    private QmExprBundle select;

    /**
     * Order, case order, lang and data type are AVTs rather than plain strings, so each holds a
     * template whose value may depend on evaluation.
     */
    private TmAVT order;

    private TmAVT caseOrder;

    private TmAVT lang;

    private TmAVT dataType;

    public Sort(final TmNode context)
    {
        super(context);
    }

    public Sort(final TmNode context, final int lineNumber, final int columnNumber)
    {
        super(context, lineNumber, columnNumber);
    }

    public ExpandedName getXmlName()
    {
        return XslConstants.XSL_SORT;
    }

    public QmExprBundle getSelect()
    {
        return select;
    }

    public void setSelect(final QmExprBundle select)
    {
        this.select = select;
    }

    public TmAVT getOrder()
    {
        return order;
    }

    public void setOrder(final TmAVT order)
    {
        this.order = order;
    }

    public TmAVT getCaseOrder()
    {
        return caseOrder;
    }

    public void setCaseOrder(TmAVT caseOrder)
    {
        this.caseOrder = caseOrder;
    }

    public TmAVT getLang()
    {
        return lang;
    }

    public void setLang(final TmAVT lang)
    {
        this.lang = lang;
    }

    public TmAVT getDataType()
    {
        return dataType;
    }

    public void setDataType(final TmAVT dataType)
    {
        this.dataType = dataType;
    }

    /**
     * A sort key has no child nodes, so EMPTY_NODES is returned.
     */
    public boolean hasChildren()
    {
        return false;
    }

    public TmNode[] getChildren()
    {
        return EMPTY_NODES;
    }
}
