/*
 * Models an xsl:with-param: a parameter name, an optional select expression bundle and a body of
 * template-body children. The name is given at construction and can be replaced by setName.
 * Children enter through addChild into the body list, which hasChildren, getChildren and normalize
 * read. ApplyTemplatesElement collects these nodes and calls their normalize.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * XSL element.
 */
public final class WithParamElement
extends MarkupNode
implements TmWithParam {

    /**
     * Line and column go to the base constructor, which rejects zero for either.
     */
    public WithParamElement(TmNode parent, ExpandedName enName, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
        // The name is stored after the base constructor returns; the field has no initializer that
        // could overwrite it.
        this.name = enName;
    }

    /**
     * @see TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_WITH_PARAM;
    }

    private ExpandedName name;

    /**
     * @see TmWithParam#getName()
     */
    public ExpandedName getName() {
        return this.name;
    }

    /**
     * @see TmWithParam#setName(ExpandedName)
     */
    public void setName(ExpandedName enName) {
        this.name = enName;
    }

    /**
     * Select bundle; null until setSelect is called.
     */
    private QmExprBundle select;

    /**
     * @see TmWithParam#getSelect()
     */
    public QmExprBundle getSelect() {
        return select;
    }

    /**
     * @see TmWithParam#setSelect(QmExprBundle)
     */
    public void setSelect(QmExprBundle expr) {
        this.select = expr;
    }

    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    /**
     * @see TmWithParam#getTemplateBody()
     */
    public TmInsideTemplateBodyList getTemplateBody() {
        return this.templateBody;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#addChild(TmNode)
     */
    public void addChild(TmNode child) {
        // Only template-body nodes are accepted; anything else, null included, raises
        // UnsupportedOperationException.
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
        // With no children the shared empty array comes back.
        return (templateBody.size() == 0) ? EMPTY_NODES : templateBody.toArray();
    }

    public void normalize() {
        templateBody.normalizeBodies();
    }
}
