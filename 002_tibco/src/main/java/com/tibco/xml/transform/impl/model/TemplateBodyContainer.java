/*
 * Models an xsl:in element whose children are template-body nodes. addChild keeps template-body
 * members in its own list and passes anything else to the superclass. hasChildren, getChildren and
 * normalize look only at that list, so nodes passed to the superclass are not reported here.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmIn;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

/**
 * Element model of an <xsl:in> element.
 * 
 */
public final class TemplateBodyContainer extends MarkupNode implements TmIn {
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    public TemplateBodyContainer(TmNode parent) {
        super(parent);
    }

    public TemplateBodyContainer(TmNode parent, int lineNumber, int columnNumber) {
        super(parent, lineNumber, columnNumber);
    }

    public ExpandedName getXmlName() {
        return XslConstants.XSL_IN;
    }

    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    /**
     * Unlike the xsl:if model, other children are not rejected here but handed to the superclass.
     */
    public void addChild(TmNode child) {
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)child);
        } else {
            super.addChild(child);
        }
    }

    public boolean hasChildren() {
        return templateBody.size() > 0;
    }

    public TmNode[] getChildren() {
        if (templateBody.size() == 0) {
            return EMPTY_NODES;
        }
        return templateBody.toArray();
    }

    public void normalize() {
        templateBody.normalizeBodies();
    }

}
