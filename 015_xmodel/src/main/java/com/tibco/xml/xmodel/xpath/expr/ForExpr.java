/*
 * Types and prints a for expression. It types the input sequence, binds the variable to one item
 * of it in a context extended with that variable, types the return expression there, and marks the
 * result as repeating.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

/**
 * for $var in seq return expr; the value is the variable name, the children seq and expr.
 */
public class ForExpr extends Expr {

    ForExpr(Expr[] children, String value, String whitespace, String representation) {
        super(FOR, children, value, whitespace, representation);
    }

    public XType evalType(ExprContext context, EvalTypeInfo info) {
        // Typed in the outer context, so the sequence cannot see the variable being bound.
        XType in = children[0].evalType(context, info);
        // Stripping repeats and parentheses gives the type of a single item, which is the type
        // $var has in each iteration.
        VariableDefinition var = new VariableDefinition(value, XTypeSupport.stripRepeatsAndParens(in));
        XType each = children[1].evalType(context.createWithVariable(var), info);
        // Always repeating, since each input item yields its own result.
        return XTypeFactory.createRepeats(each, XOccurrence.REPEATING);
    }

    public String toExactString() {
        // Rebuilt with single spaces around "in" and "return"; only the inner expressions keep
        // their own whitespace.
        return "for $" + value + " in " + children[0].toExactString() + " return " + children[1].toExactString() + whitespace;
    }
}
