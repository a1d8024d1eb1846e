/*
 * Represents a template rule: a match pattern, name, mode and optional priority override, plus two
 * child lists, parameters and body. addChild routes each incoming child by type into one of the
 * two lists. getChildren reports the parameters first and then the body, no matter how the two
 * kinds were interleaved when added. normalize visits every parameter before normalising the body.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamIterator;
import com.tibco.xml.transform.model.TmParamList;
import com.tibco.xml.transform.model.TmTemplate;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.xpath.pattern.XPathPatternNode;

public final class TemplateNode extends AbstractTmMarkup implements TmTemplate {
    private XPathPatternNode match;
    private ExpandedName name;
    /**
     * Null means no explicit priority was given; any Number subtype is accepted and stored
     * unchanged.
     */
    private Number priorityOverride = null;
    private ExpandedName mode;
    /**
     * Ordered parameter list, also exposed as-is through getParamList.
     */
    private ParamList paramList = new ParamList();
    private final TemplateBodyList templateBody = new TemplateBodyList();
    
    public TemplateNode(final TmTransform parent) {
        super(parent);
    }
    
    public TemplateNode(final TmTransform parent, final int startLine, final int startColumn) {
        super(parent, startLine, startColumn);
    }
    
    public ExpandedName getXmlName() {
        return ExprElementNames.TEMPLATE;
    }
    
    public XPathPatternNode getMatch() {
        return match;
    }
    
    public void setMatch(final XPathPatternNode newMatch) {
        match = newMatch;
    }
    
    public ExpandedName getName() {
        return name;
    }
    
    public void setName(final ExpandedName newName) {
        name = newName;
    }
    
    public Number getPriorityOverride() {
        return priorityOverride;
    }
    
    public void setPriorityOverride(final Number newPriorityOverride) {
        priorityOverride = newPriorityOverride;
    }
    
    public ExpandedName getMode() {
        return mode;
    }
    
    public void setMode(final ExpandedName newMode) {
        mode = newMode;
    }
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    
    /**
     * Each parameter is normalised one by one through its own normalize method, and only then is
     * the body list normalised as a whole.
     */
    public void normalize() {
        TmParamIterator params = paramList.iterator();
        while (params.hasNext()) {
            TmParam param = params.next();
            param.normalize();
        }
        templateBody.normalizeBodies();
    }
    
    /**
     * TmParam is tested first, so a node that is both a TmParam and a TmInsideTemplateBody lands
     * in the parameter list; any other type throws UnsupportedOperationException.
     */
    public void addChild(final TmNode child) {
        if (child instanceof TmParam) {
            paramList.append((TmParam) child);
            
        } else if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    public boolean hasChildren() {
        if (paramList.size() > 0 || templateBody.size() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Parameters come before body items: adding body item B, then param P, then body item C yields
     * [P, B, C].
     */
    public TmNode[] getChildren() {
        return concatChildren(paramList.toArray(), templateBody.toArray());
    }
    
    public TmParamList getParamList() {
        return paramList;
    }    
}
