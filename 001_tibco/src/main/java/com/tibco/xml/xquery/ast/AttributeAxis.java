/*
 * Gives the static type of an attribute-axis step by mapping the context's input type through its
 * attribute-axis view. A type assertion narrows that same view and wraps the result in a new
 * context from the shared context factory.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.focus.ContextFactories;

/**
 * The <b>attribute</b> axis evaluator.
 */
final class AttributeAxis extends AxisBase {

    public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
        SmSequenceType  contentType = context.getInputType();
        return contentType.attributeAxis();
    }

    
    public int getWeight() {
        return 161;
    }


    public boolean hasNew() {
        return false;
    }

    public boolean usesPosition() {
        return false;
    }

    public XPathAxis getAxis() {
        return XPathAxis.ATTRIBUTE;
    }

    
    /**
     * Narrows the attribute view of the input type to typedValue. The cardinality argument is not
     * read, so every cardinality yields the same context.
     */
    public ExprContext2 assertNamedType(ExprContext2 context, SmSequenceType typedValue, SmCardinality card) {
        SmSequenceType contentType = context.getInputType();
        contentType = contentType.assertAttributeAxis(typedValue);
        return ContextFactories.getFactory().createContext(contentType, context);
    }

    public AttributeAxis() {
    }

}
