/*
 * Models one when branch of a choice: a test expression plus a body of template-body children.
 * addChild accepts only template-body nodes and throws UnsupportedOperationException for any other
 * node. hasChildren and getChildren report that body, and normalize delegates to it.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * Class WhenImpl
 * 
 */
public final class WhenImpl extends AbstractTmMarkup implements TmWhen {
    /**
     * Condition for this branch; null until setTest is called.
     */
    private QmExprBundle test;
    private final TemplateBodyList templateBody = new TemplateBodyList();

    /** Default Constructor 
     * @param tmNode
     *    */
    public WhenImpl(TmNode tmNode) {
        super(tmNode);
    }
    
    public WhenImpl(TmNode tmNode, int line, int col) {
        super(tmNode, line, col);
    }

    /**
     * @return ExpandedName
     */
    
    public ExpandedName getXmlName() {
        return ExprElementNames.WHEN;
    }

    /**
     * @return QmExprBundle
     */
    
    public QmExprBundle getTest() {
        return test;
    }

    /**
     * @param test
     *            The test to set.
     */
    
    public void setTest(QmExprBundle test) {
        this.test = test;
    }

    /**
     * @return Returns the templateBody.
     */
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    /**
     * add a child node
     * 
     * @param tmNode
     */
    
    public void addChild(TmNode tmNode) {
        if (tmNode instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)tmNode);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    
    public boolean hasChildren() {
        if (templateBody.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    
    public TmNode[] getChildren() {
        if (templateBody.size() != 0) {
            // A non-empty body is copied out through toArray; an empty one returns the shared
            // EMPTY_CHILDREN constant.
            return templateBody.toArray();
        } else {
            return EMPTY_CHILDREN;
        }
    }

    public void normalize() {
        // Normalizes the body's contents in place; no other state is touched.
        this.templateBody.normalizeBodies();
    }
}
