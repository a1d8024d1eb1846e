/*
 * Represents a result-document element: an optional format name, an href given as an attribute
 * value template, and an ordered body of template-body children. addChild fills the body list,
 * which getTemplateBody returns directly and getChildren turns into an array. normalize only
 * delegates to that list. The format name and href are plain fields that the node never reads
 * itself, so anything that needs them must set them before use.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmResultDocument;

public final class ResultDocumentNode extends AbstractTmElement implements TmResultDocument {
    /**
     * Null until setFormatName is called; a null value is stored as is.
     */
    private ExpandedName formatName;
    /**
     * Attribute value template for the target location; null until setHRef is called.
     */
    private TmAVT hRef;
    private final TemplateBodyList templateBody = new TemplateBodyList();
    
    public ResultDocumentNode(final TmNode parent) {
        super(parent);
    }
    
    public ResultDocumentNode(final TmNode parent, final int startLine, final int startColumn) {
        super(parent, startLine, startColumn);
    }
    
    public ExpandedName getXmlName() {
        return ExprElementNames.RESULT_DOCUMENT;
    }
    
    /**
     * Only TmInsideTemplateBody children are stored; any other node type throws
     * UnsupportedOperationException, so the body list stays homogeneous.
     */
    public void addChild(final TmNode child) {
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
     * Returns EMPTY_CHILDREN when nothing was added, so the body list is not converted for an
     * empty body; otherwise children come back in insertion order.
     */
    public TmNode[] getChildren() {
        if (templateBody.size() != 0) {
            return templateBody.toArray();
        }
        
        return EMPTY_CHILDREN;
    }
    
    @Override
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    
    /**
     * Normalisation is delegated entirely to the body list; the format name and href are left
     * untouched.
     */
    public void normalize() {
        templateBody.normalizeBodies();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmResultDocument#getFormatName()
     */
    public ExpandedName getFormatName() {

        return formatName;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmResultDocument#setFormatName(com.tibco.xml.data.primitive.ExpandedName)
     */
    public void setFormatName(ExpandedName _formatName) {

        formatName = _formatName;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmResultDocument#getHRef()
     */
    public TmAVT getHRef() {

        return hRef;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmResultDocument#setHRef(com.tibco.xml.transform.model.TmAVT)
     */
    public void setHRef(TmAVT _hRef) {

        hRef = _hRef;
    }
}
