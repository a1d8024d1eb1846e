/*
 * Concatenates two sequences for the comma operator. Both operands are evaluated with the same
 * focus, left first, and the right items follow the left ones in the result.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

final class CommaExpr    /* does concatenation */    
    extends BinaryOperatorExpr 
{

    public CommaExpr(Expr _lhs, Expr _rhs) {
        super(_lhs, _rhs);
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.BinaryOperatorExpr#getOperator()
     */
    public String getOperator() {
        return ",";
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlSequence lhvt = this.lhs.execute(focus, context);
        XmlSequence rhvt = this.rhs.execute(focus, context);
        int totalItems;
      
        // If either side is empty, the other side's sequence object is returned as is, with no
        // copy. For example, () , (1,2) returns the right operand's own result.
        if ((totalItems = lhvt.size()) == 0) {
            return rhvt;
        }
        else {
            int rhsItems;
            if ((rhsItems = rhvt.size()) == 0) {
                return lhvt;
            }
            else {
                // Otherwise both sides are copied item by item into a new ItemSequence, so
                // (1,2),(2) gives 1, 2, 2 with duplicates kept and order preserved.
                ItemSequence result = new ItemSequence();
                for (int i = 0; i < totalItems; i++) {
                    XmlItem item = lhvt.getItem(i);
                    result.add(item);
                }
                
                for (int j = 0; j < rhsItems; j++) {
                    XmlItem item = rhvt.getItem(j);
                    result.add(item);
                }
                
            
                return result;
            }
        }
    }



}
