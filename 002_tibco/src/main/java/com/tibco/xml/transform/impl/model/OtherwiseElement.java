/*
 * Holds the template body of an xsl:otherwise branch as an ordered list of template-body nodes.
 * addChild appends only TmInsideTemplateBody children and throws UnsupportedOperationException for
 * anything else. hasChildren, getChildren and normalize all read or change that same list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmOtherwise;

/**
 * Typed Model Otherwise Element.
 *
 *
 */
public final class OtherwiseElement
    extends MarkupNode
    implements TmOtherwise {
    /**
     * Created once and never replaced, so getTemplateBody hands out this live list and additions
     * made through it show up in getChildren.
     */
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    /**
     * Constructor.
     *
     * @param parent The parent.
     */
    public OtherwiseElement(TmNode parent, int lineNumber, int columnNumber) {
        super(parent, lineNumber, columnNumber);
    }

    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    /**
     * ${@inheritDoc}
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_OTHERWISE;
    }

    public void addChild(TmNode child) {
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() {
        if (templateBody.size() > 0) {
            return true;
        }
        return false;
    }
    /**
     * Returns the shared EMPTY_NODES constant, not a new empty array, when there is no body.
     */
    public TmNode[] getChildren() {
        if (templateBody.size() != 0) {
            return templateBody.toArray();
        }
        return EMPTY_NODES;
    }

    public void normalize() {
        templateBody.normalizeBodies();
    }
}
