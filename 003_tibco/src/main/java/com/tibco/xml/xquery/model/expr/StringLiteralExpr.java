/*
 * Leaf expression holding a string literal as an XsString, wrapped from the constructor's String.
 * Its type is an atomic xs:string that carries the literal value itself. It has no children.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.xquery.exceptions.QmExprExceptionPositionInsideFilter;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

final class StringLiteralExpr extends AbstractExpr implements QmStringLiteralExpr {

    private XsString literalValue;

    public StringLiteralExpr(String lit) {
        this.literalValue = new XsString(lit);
    }

    @Override
    public XsString getLiteralValue() {
        return this.literalValue;
    }

    @Override
    public void setLiteralValue(XsString literalValue) {
        this.literalValue = literalValue;
    }

    @Override
    public int getKindId() {
        return 12;
    }

    @Override
    public QmExpr[] getQmChildren() {
        return EMPTY_CHILDREN;
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        // The literal text is scanned only when the check arguments enable XML escape literals. A
        // result of 0 or more from findUnclosedEntity adds a QmExprExceptionPositionInsideFilter
        // message, but typing still continues.
        if ( evalInfo.getCheckArguments().getHasXMLEscapeLiterals() &&  com.tibco.xml.xquery.ast.XmlEntities.findUnclosedEntity(literalValue.castAsString()) >= 0) {
            evalInfo.addMessage(new QmExprExceptionPositionInsideFilter(this));
        }

        // Passing literalValue into the atomic type keeps the constant attached to the type, not
        // just xs:string.
        return evalInfo.recordReturnType(this, SmSequenceTypeFactory.createAtomic(XSDL.STRING, literalValue));
    }

}
