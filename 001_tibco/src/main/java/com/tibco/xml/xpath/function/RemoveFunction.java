/*
 * Evaluates fn:remove. execute checks the arity and evaluates both arguments, treating a null
 * argument expression as the empty sequence. It converts the second result to an int with
 * SingleIntValue, using the context's load configuration and legacy flag, and then calls the
 * static evaluate. evaluate is public, so the removal logic can be used directly on any
 * XmlSequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.SingleIntValue;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

/**
 * fn:remove($target as item()*, $position as xs:integer) as item()*
 * 
 * Returns a new sequence constructed from the value of $target with the item 
 * at the position specified by the value of $position removed.
 */
class RemoveFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new RemoveFunction(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 2) {
            throw new TwoArgsError(m_name);
        }

        // Evaluate the args
        XmlSequence arg1; 
        try {
            arg1 = m_args[0] != null ? m_args[0].execute(focus, context) : ItemSequence.EMPTY;
        } catch (ExprException ex) {
            throw new DynamicArgumentError(0, m_name, ex);
        }
        XmlSequence arg2;
        try {
            arg2 = m_args[1] != null ? m_args[1].execute(focus, context) : ItemSequence.EMPTY;
        } catch (ExprException ex) {
            throw new DynamicArgumentError(1, m_name, ex);
        }
        
        // How an empty, non-integer or multi-item position is treated is decided by
        // SingleIntValue.toInt, not here.
        int position = SingleIntValue.toInt(arg2 , context.getLoadConfig(), context.isLegacyMode());

        return evaluate(arg1, position);
    }

    public static XmlSequence evaluate(XmlSequence arg1, int position) {
        // An empty target gives ItemSequence.EMPTY. A position below 1 or above the size returns
        // the target object unchanged. Only a position in range builds a new sequence.
        if (arg1.isEmpty()) {
            return ItemSequence.EMPTY;
        } else {
            if ( position < 1 || position > arg1.size()) {
                return arg1;
            } else {
                // Positions are 1-based. For items [a, b, c] and position 2, zeroStart is 1: the
                // first loop copies a, and the second starts at index 2 and copies c, giving [a,
                // c].
                int zeroStart = position - 1;
                ItemSequence seq = new ItemSequence();
                for (int i = 0; i < zeroStart; i++) {
                    XmlItem item = arg1.getItem(i);
                    seq.add(item);
                }
                for (int i = zeroStart + 1, size = arg1.size(); i < size; i++) {
                    XmlItem item = arg1.getItem(i);
                    seq.add(item);
                }
                return seq;
            }
        }
    }

    private RemoveFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
