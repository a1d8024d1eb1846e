/*
 * Step pattern holding two replaceable values, an ExpandedName and a string literal expression;
 * ProcessingInstructionNodeStep keeps each in a plain field.
 */
package com.tibco.xml.xpath.pattern.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

public interface ProcessingInstructionNodeStepXPathPattern
	extends StepXPathPattern
{
    public ExpandedName getName();
    
    public void setName(ExpandedName name);
    
    public QmStringLiteralExpr getStringValue();
    
    public void setStringValue(QmStringLiteralExpr expr);
}
