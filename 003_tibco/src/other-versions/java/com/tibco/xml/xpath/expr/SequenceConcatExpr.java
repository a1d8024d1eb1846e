/*
 * Evaluates the sequence comma operator: both operands run, left then right, and their items are
 * joined in that order.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

final class SequenceConcatExpr
        extends BinaryExpr {

    public SequenceConcatExpr(Expr a, Expr b) {
        super(a, b);
    }

    @Override
    public String operator() {
        return ",";
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlSequence value0 = left.execute(focus, context);
        XmlSequence value1 = right.execute(focus, context);
        int count0, count1;
        // When either side is empty, the other side's sequence object is returned as it is; when
        // both are empty the right one is returned.
        if ((count0 = value0.size()) == 0) return value1;
        if ((count1 = value1.size()) == 0) return value0;

        // Otherwise the items are copied into a new ItemSequence, so (1, 2) and (3) give 1, 2, 3.
        ItemSequence result = new ItemSequence();
        for (int i = 0; i < count0; i++) {
            result.add(value0.getItem(i));
        }
        
        for (int i = 0; i < count1; i++) {
            result.add(value1.getItem(i));
        }
        return result;
    }
}
