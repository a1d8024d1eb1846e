/*
 * Evaluates the union of two sequences. execute requires exactly two arguments, evaluates the left
 * and then the right, and leaves the merging to SequenceUnion.union. constructor() supplies the
 * factory that builds instances through the private constructor.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.SequenceUnion;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

/**
 * Implements the union of two sequences.
 */
final class OpUnion extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new OpUnion(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 2) {
            throw new TwoArgsError(m_name);
        }

        // Evaluate the args
        XmlSequence leftSequence; 
        // The left operand runs first. If it fails, the right operand is never evaluated and the
        // error carries index 0.
        try {
            leftSequence = m_args[0].execute(focus, context);
        } catch (ExprException ex) {
            throw new DynamicArgumentError(0, m_name, ex);
        }
        XmlSequence rightSequence;
        try {
            rightSequence = m_args[1].execute(focus, context);
        } catch (ExprException ex) {
            throw new DynamicArgumentError(1, m_name, ex);
        }
        
        // Any duplicate removal or ordering is done by SequenceUnion.union; nothing here looks at
        // the items.
        return SequenceUnion.union(leftSequence, rightSequence);
    }

    private OpUnion(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
