/*
 * Arithmetic node for mod. ArithmeticExpr holds the operands under QmOperator.Mod, and this class
 * supplies the kind id and printed symbol.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class ModExpr extends ArithmeticExpr {

    public ModExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.Mod);
    }
    
    public int getKindId() {
        return 179;
    }

    @Override
    public String symbol() {
        return "mod";
    }
    
}
