/*
 * Represents a text element: a body of template-body children plus an optional flag for disabling
 * output escaping. The flag is held as a nullable Boolean so that "not specified" can be told
 * apart from an explicit false. getEffectiveDisableOutputEscaping collapses that into a plain
 * boolean. Children enter through addChild and are exposed through getTemplateBody and
 * getChildren, and normalize delegates to the body list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmText;

public final class TextNode extends AbstractTmElement implements TmText {
    private final TemplateBodyList templateBody = new TemplateBodyList();
    /**
     * Null means the attribute was never set; an explicit Boolean.FALSE is a distinct state.
     */
    private Boolean disableOutputEscaping;
    
    public TextNode(final TmNode parent) {
        super(parent);
    }
    
    public TextNode(final TmNode parent, final int startLine, final int startColumn) {
        super(parent, startLine, startColumn);
    }
    
    public ExpandedName getXmlName() {
        return ExprElementNames.TEXT;
    }
    
    public Boolean getDisableOutputEscaping() {
        return disableOutputEscaping;
    }
    
    public void setDisableOutputEscaping(final Boolean newDisableOutputEscaping) {
        disableOutputEscaping = newDisableOutputEscaping;
    }
    
    /**
     * Resolves the tri-state flag: null gives false, and otherwise the stored value is returned,
     * so TRUE gives true and FALSE gives false.
     */
    public boolean getEffectiveDisableOutputEscaping() {
        return (disableOutputEscaping != null) ? disableOutputEscaping.booleanValue()
                : false;
    }
        
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    
    /**
     * Unlike the other template-body holders, this one signals a wrong child type with
     * IllegalArgumentException, so callers catching UnsupportedOperationException will not catch
     * it here.
     */
    public void addChild(final TmNode child) {
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody) child);
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    public boolean hasChildren() {
        if (templateBody.size() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * For an empty body the shared EMPTY_CHILDREN constant is returned instead of an array built
     * from the list.
     */
    public TmNode[] getChildren() {
        if (templateBody.size() != 0) {
            return templateBody.toArray();
        }
        
        return EMPTY_CHILDREN;
    }
    
    public void normalize() {
        templateBody.normalizeBodies();
    }
    
}
