/*
 * Models an xsl:attribute node: a name and a namespace, each an attribute value template, plus a
 * body of template-body children. addChild accepts only template-body nodes and appends them to
 * the body list, which getTemplateBody exposes and getChildren copies out. normalize hands the
 * whole body list to its normalizeBodies.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmAttribute;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

/**
 * XSL element.
 */
public final class AttributeElement
    extends MarkupExpr
    implements TmAttribute {

    /**
     * This constructor leaves line and column at -1 through the base class.
     */
    public AttributeElement(TmNode parent) {
        super(parent);
    }

    public AttributeElement(TmNode parent, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
    }

    /**
     * @see TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_ATTRIBUTE;
    }

    /**
     * Name and namespace stay null until their setters run.
     */
    private TmAVT name;

    /**
     * @see TmAttribute#getName()
     */
    public TmAVT getName() {
        return name;
    }

    /**
     * @see TmAttribute#setName(TmAVT)
     */
    public void setName(TmAVT avtName) {
        this.name = avtName;
    }

    private TmAVT namespace;

    /**
     * @see TmAttribute#getNamespace()
     */
    public TmAVT getNamespace() {
        return namespace;
    }

    /**
     * @see TmAttribute#setNamespace(TmAVT)
     */
    public void setNamespace(TmAVT namespace) {
        this.namespace = namespace;
    }

    /**
     * Single body list, created with the node and never replaced; getTemplateBody returns this
     * same object, so additions made through it count in hasChildren and getChildren.
     */
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    /**
     * @see TmAttribute#getTemplateBody()
     */
    public TmInsideTemplateBodyList getTemplateBody() {
        return this.templateBody;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#addChild(TmNode)
     */
    public void addChild(TmNode child) {
        // Null and every other node kind raise UnsupportedOperationException, because instanceof
        // is false for null.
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
        // An empty body returns the shared empty array rather than allocating a new one.
        return (templateBody.size() == 0) ? EMPTY_NODES : templateBody.toArray();
    }

    public void normalize() {
        templateBody.normalizeBodies();
    }
}
