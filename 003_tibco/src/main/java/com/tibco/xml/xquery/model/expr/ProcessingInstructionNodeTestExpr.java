/*
 * Represents a processing-instruction node test made of a target name and a string literal, both
 * replaceable through setters. Type evaluation passes the target name and the literal's value,
 * cast to a string, to the focus type's processingInstructionTest. The type that call returns
 * becomes the test's type.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmProcessingInstructionNodeTestExpr;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

/**
 * Processing-instruction node test.
 */
final class ProcessingInstructionNodeTestExpr extends AbstractNodeTestExpr implements QmProcessingInstructionNodeTestExpr {

    /**
     * Not final: setName replaces it in place, so the same node object keeps its identity.
     */
    private ExpandedName targetName;

    /**
     * Read on every evaluation, so it must be non-null by the time evalType runs.
     */
    private QmStringLiteralExpr literalValue;

    /**
     * @param targetName
     * @param literalValue
     */

    public ProcessingInstructionNodeTestExpr(final ExpandedName targetName, final QmStringLiteralExpr literalValue) {
        this.targetName = targetName;
        this.literalValue = literalValue;
    }

    public ExpandedName getName() {
        return this.targetName;
    }

    /**
     * @param targetName
     */
    public void setName(final ExpandedName targetName) {
        this.targetName = targetName;
    }

    public QmStringLiteralExpr getStringValue() {
        return this.literalValue;
    }

    public void setStringValue(final QmStringLiteralExpr literalValue) {
        this.literalValue = literalValue;
    }
    
    public int getKindId() {
        return 107;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, QmEvalTypeInfo)
     */
    public SmSequenceType evalType(final QmExprContext context, final QmEvalTypeInfo typecheckInfo) {
        SmSequenceType ret;
        final SmSequenceType contextType = context.getFocusType();
        // The literal is read and cast each time; a null literal throws NullPointerException here.
        ret = contextType.processingInstructionTest(this.targetName, this.literalValue.getLiteralValue().castAsString());
        return ret;
    }

}
