/*
 * Declares one creation method per pattern node kind, each returning the node as a model interface
 * rather than a concrete class. XPathPatternFactoryImpl answers each call with a new node.
 * createRelativePattern is the only one whose implementation rejects null, throwing
 * IllegalArgumentException from the RelativePattern constructor.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xpath.pattern.model.NoMatchXPathPattern;
import com.tibco.xml.xpath.pattern.model.RelativeXPathPattern;
import com.tibco.xml.xpath.pattern.model.StepXPathPattern;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

/**
 * 
 * Specifies all the methods required to create XPathPattern nodes.
 */
public interface XPathPatternFactory {
    public StepXPathPattern createNameStep(Axis axis, ExpandedName exname);
    
    public StepXPathPattern createStarStep(Axis axis);
    
    public StepXPathPattern createNCNameColonStarStep(Axis axis, String namespace);
    
    public StepXPathPattern createStarColonNCNameStep(Axis axis, String localName);
    
    public StepXPathPattern createAnyNodeStep(Axis axis);
    
    public StepXPathPattern createCommentNodeStep(Axis axis);
    
    public StepXPathPattern createTextNodeStep(Axis axis);
    
    public StepXPathPattern createDocumentNodeStep(Axis axis);
    
    public StepXPathPattern createProcessingInstructionNodeStep(Axis axis, ExpandedName name, QmStringLiteralExpr stringValue);
    
    /**
     * Returns XPathPatternNode rather than a step type, because a union is not a StepXPathPattern
     * and has no axis.
     */
    public XPathPatternNode createUnionPatterm(XPathPatternNode lhs, XPathPatternNode rhs);
    
    public RelativeXPathPattern createRelativePattern(StepXPathPattern thisPattern);
    
    public NoMatchXPathPattern createNoMatchPattern();
}
