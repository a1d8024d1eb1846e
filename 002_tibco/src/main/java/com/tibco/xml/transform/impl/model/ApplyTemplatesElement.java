/*
 * Models an xsl:apply-templates node in the transform tree. It holds a select expression bundle
 * and a mode name, and it splits its children into two lists: with-param nodes and sort nodes.
 * addChild routes each child to a list by type, and hasChildren and getChildren read both lists,
 * with with-params placed before sorts. normalize visits only the with-param children. writeTo
 * sends to a content handler an element named after this class's unqualified name.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmApplyTemplates;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortList;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmWithParamIterator;
import com.tibco.xml.transform.model.TmWithParamList;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * XSL element.
 */
public final class ApplyTemplatesElement
        extends MarkupExpr
        implements TmApplyTemplates {

    public ApplyTemplatesElement(TmNode parent, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
    }

    /**
     * @see TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_APPLY_TEMPLATES;
    }

    /**
     * Expression bundle stored by setSelect; it stays null until set, and getSelect returns the
     * stored reference.
     */
    private QmExprBundle select;

    /**
     * @see TmApplyTemplates#getSelect()
     */
    public QmExprBundle getSelect() {
        return select;
    }

    /**
     * @see TmApplyTemplates#setSelect(QmExprBundle)
     */
    public void setSelect(QmExprBundle expr) {
        select = expr;
    }

    /**
     * Both lists are created once and handed out directly by getWithParamList and getSortList, so
     * changes made through those views are what hasChildren and getChildren see.
     */
    private final WithParamListImpl withParamList = new WithParamListImpl();
    private final SortList sortList = new SortList();

    /**
     * @see TmNode#addChild(TmNode)
     */
    public void addChild(TmNode child) {
        // Null and any child that is neither a with-param nor a sort raise
        // UnsupportedOperationException, because instanceof is false for null.
        if (child instanceof TmWithParam) {
            withParamList.add((TmWithParam) child);
        } else if (child instanceof TmSort) {
            sortList.add((TmSort) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * @see TmNode#hasChildren()
     */
    public boolean hasChildren() {
        return withParamList.size() > 0 || sortList.size() > 0;
    }

    /**
     * @see TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        // Example: two with-params and one sort give a three-element array, with the with-params
        // at indexes 0 and 1 and the sort at 2; with no children the shared empty array comes
        // back.
        return concatChildren(withParamList.toArray(), sortList.toArray());
    }

    /**
     * @see com.tibco.xml.transform.model.TmApplyTemplates#getSortList()
     */
    public TmSortList getSortList() {
        return sortList;
    }

    /**
     * @see TmApplyTemplates#getWithParamList()
     */
    public TmWithParamList getWithParamList() {
        return withParamList;
    }

    /**
     * Mode name; null until setMode is called.
     */
    private ExpandedName mode;

    /**
     * @see TmApplyTemplates#getMode()
     */
    public ExpandedName getMode() {
        return mode;
    }

    /**
     * @see TmApplyTemplates#setMode(ExpandedName)
     */
    public void setMode(ExpandedName enMode) {
        this.mode = enMode;
    }

    public void normalize() {
        // Sort children are not visited here; only each with-param's normalize runs, in list
        // order.
        for (final TmWithParamIterator iter = withParamList.iterator(); iter.hasNext();) {
            iter.next().normalize();
        }
    }

    /**
     * Passes itself as a node to the context handler for serialization.
     */
    public void writeTo(XmlContentHandler context) throws SAXException {
        // TODO: must write out descendents...
        ExpandedName qname = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        context.startElement(qname, null, XSDL.UNTYPED_ANY);
        // The finally block closes the outer element even when writing the inner one throws, so
        // start and end events stay paired.
        try {
            // FIXME: write out required attributes.
            context.startElement(XslConstants.ATTR_SELECT, null, XSDL.UNTYPED_ANY);
            context.endElement(XslConstants.ATTR_SELECT, null, XSDL.UNTYPED_ANY);
        } finally {
            context.endElement(qname, null, XSDL.UNTYPED_ANY);
        }
    }

}
