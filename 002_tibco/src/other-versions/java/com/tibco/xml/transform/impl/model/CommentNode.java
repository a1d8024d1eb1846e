/*
 * Models an xsl:comment instruction whose content can come from a select expression set through
 * setSelect or from a template body built by addChild. Only body instructions are accepted as
 * children, and normalize delegates to the body list. No emitTo is defined in this class.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_COMMENT;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.model.TmComment;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

public final class CommentNode extends MarkupExpr implements TmComment {

    /**
     * Null until setSelect; nothing here checks whether select and a body are both set.
     */
    private QmExprBundle select;
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    public CommentNode(TmNode parent) {
        super(parent);
    }
    public CommentNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    public ExpandedName getXmlName() {
        return XSL_COMMENT;
    }
    
    public QmExprBundle getSelect() {
        return select;
    }
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    @Override
    public void addChild(TmNode child) {
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)child);
        } else {
            // Any child that is not a body instruction is refused with an
            // UnsupportedOperationException that carries no message.
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() {
        return templateBody.size() > 0;
    }
    public TmNode[] getChildren() {
        if (templateBody.size() == 0) {
            // An empty body returns the shared EMPTY_NODES constant instead of a new array.
            return EMPTY_NODES;
        } else {
            return templateBody.toArray();
        }
    }
    public void normalize() {
        templateBody.normalizeBodies();
    }
}
