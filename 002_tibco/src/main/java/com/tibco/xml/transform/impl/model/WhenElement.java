/*
 * Models an xsl:when branch: a test expression bundle and a body of template-body children. It
 * extends MarkupNode directly, unlike the MarkupExpr-based elements, so it carries no expression
 * stubs. addChild, hasChildren, getChildren and normalize all work on the one body list that
 * getTemplateBody exposes.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * XSL element.
 */
public final class WhenElement
        extends MarkupNode
        implements TmWhen {

    public WhenElement(TmNode parent) {
        super(parent);
    }

    public WhenElement(TmNode parent, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
    }

    /**
     * @see TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_WHEN;
    }

    /**
     * Test bundle; null until setTest is called, and returned as stored.
     */
    private QmExprBundle test;

    /**
     * @see TmWhen#getTest()
     */
    public QmExprBundle getTest() {
        return test;
    }

    /**
     * @see TmWhen#setTest(QmExprBundle)
     */
    public void setTest(QmExprBundle expr) {
        this.test = expr;
    }

    private final TmInsideTemplateBodyListImpl templateBody
        = new TmInsideTemplateBodyListImpl();

    /**
     * @see TmWhen#getTemplateBody()
     */
    public TmInsideTemplateBodyList getTemplateBody() {
        return this.templateBody;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#addChild(TmNode)
     */
    public void addChild(TmNode child) {
        // A null or non-body child raises UnsupportedOperationException, replacing the base
        // behaviour that names both classes and throws NullPointerException on null.
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#hasChildren()
     */
    public boolean hasChildren() {
        return (templateBody.size() > 0);
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        // An empty body gives the shared empty array instead of a new one.
        return templateBody.size() == 0 ? EMPTY_NODES : templateBody.toArray();
    }

    public void normalize() {
        templateBody.normalizeBodies();
    }
}
