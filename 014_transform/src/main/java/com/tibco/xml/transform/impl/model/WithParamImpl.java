/*
 * Models a with-param argument: a name given at construction, an optional select expression and a
 * body of template-body children. The name can be changed later through setName. addChild accepts
 * only template-body nodes, hasChildren and getChildren read that body, and normalize delegates to
 * it.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * Class WithParamImpl
 * 
 */
public final class WithParamImpl extends AbstractTmMarkup implements TmWithParam {
    /**
     * Set from the constructor argument, which may itself be null, and replaced by setName.
     */
    private ExpandedName name;
    /**
     * Null until setSelect is called.
     */
    private QmExprBundle select;
    private final TemplateBodyList templateBody = new TemplateBodyList();

    /** Default Constructor 
     * @param tmNode
     * @param nameImpl
     * @param line
     * @param col
     *    */
    public WithParamImpl(TmNode tmNode, ExpandedName nameImpl, int line, int col) {
        super(tmNode, line, col);
        this.name = nameImpl;
    }

    /**
     * @return ExpandedName
     */
    
    public ExpandedName getXmlName() {
        return ExprElementNames.WITH_PARAM;
    }

    /**
     * @return ExpandedName
     */
    
    public ExpandedName getName() {
        return this.name;
    }

    /** set the name
     * @param name
     */
    
    public void setName(ExpandedName name) {
        this.name = name;
    }

    /** getter
     * @return QmExprBundle
     */
    
    public QmExprBundle getSelect() {
        return this.select;
    }

    /** setter
     * @param select
     */
    
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }

    /** getter
     * @return TmInsideTemplateBodyList
     */
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return this.templateBody;
    }

    /**
     * add a child node
     * 
     * @param tmNode
     */
    
    public void addChild(TmNode tmNode) {
        if (tmNode instanceof TmInsideTemplateBody) {
            this.templateBody.add((TmInsideTemplateBody)tmNode);
        } else {
            // Any other node type is rejected rather than stored.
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
            // An empty body yields the shared EMPTY_CHILDREN constant instead of a new array.
            return templateBody.toArray();
        } else {
            return EMPTY_CHILDREN;
        }
    }

    public void normalize() {
        this.templateBody.normalizeBodies();
    }

}
