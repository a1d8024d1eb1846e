/*
 * Node test for processing instructions that holds a mutable name and string value. Typing hands
 * both to the focus type's processingInstructionTest.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.NamedStringExpr;
import com.tibco.xml.xquery.expr.StringExpr;

/**
 * ProcessingInstructionTest : "processing-instruction" "(" NCName|Name ")" 
 */
final class ProcessingInstructionTest extends NodeTestExpression implements NamedStringExpr {
    private ExpandedName name;
    private StringExpr value;

    public ProcessingInstructionTest(ExpandedName name, StringExpr value) {
        this.name = name;
        this.value = value;
    }

    public ExpandedName getName() {
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public StringExpr getStringValue() {
        return value;
    }

    public void setStringValue(StringExpr value) {
        this.value = value;
    }

    public int getWeight() { return 107; }

    public SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink) {
        // The value is converted to a plain string before the call. The value must therefore be
        // set by now: if it is null, calling getString throws NullPointerException.
        return ctx.getInputType().processingInstructionTest(name, value.getString().castAsString());
    }
}
