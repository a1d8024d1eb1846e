/*
 * Childless node that carries a message string and is built by
 * DefaultQmExprFactory.createMarkerExpr.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmMarkerExpr;

final class MarkerExpr extends AbstractExpr implements QmMarkerExpr {    
    private final String value;

    public MarkerExpr(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
    
    /**
     * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.xquery.model.QmEvalTypeInfo)
     */
    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalTypeInfo) {
        // Context and evalTypeInfo are ignored and no message is added. The stored string plays no
        // part, so the result is always PREVIOUS_ERROR.
        return SMDT.PREVIOUS_ERROR;
    }

    public int getKindId() {
        return 284;
    }
    
    public QmExpr[] getQmChildren() {
        return EMPTY_CHILDREN;
    }
    
}
