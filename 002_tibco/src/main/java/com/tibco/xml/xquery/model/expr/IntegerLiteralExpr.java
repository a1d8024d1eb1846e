/*
 * Integer literal node. It wraps the BigInteger given at construction in an XsInteger and types
 * itself as an atomic xs:integer that carries that value.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmIntegerLiteralExpr;

import java.math.BigInteger;

final class IntegerLiteralExpr extends AbstractExpr implements QmIntegerLiteralExpr, NumericExpr {
    private XsInteger value;

    public IntegerLiteralExpr(BigInteger bi) {
        this.value = new XsInteger(bi);    
    }
    
    public XsInteger getLiteralValue() {
        return value;
    }
    
    /**
     * A replaced value only shows in later evalType calls. Any return type that was already
     * recorded keeps the old value.
     */
    public void setLiteralValue(XsInteger v) {
        this.value = v;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalTypeInfo) {
        // The atomic type is registered with evalTypeInfo against this node, and whatever
        // recordReturnType returns is what callers receive.
        return evalTypeInfo.recordReturnType(this, SmSequenceTypeFactory.createAtomic(XSDL.INTEGER, value));
    }

    public int getKindId() {
        return 122;
    }
    
    public QmExpr[] getQmChildren() {
        return EMPTY_CHILDREN;
    }

}
