/*
 * Base for one-argument string functions that work on a single atomic value. stringValue evaluates
 * the argument as a sequence and takes its first item. A node is reduced to the first atom of its
 * typed value, and the resulting atom is passed to the subclass's evaluate. An empty argument, or
 * a node whose typed value is empty, yields the empty string without calling evaluate.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Some of the functions which accept a string-type as argument use an internal typed-value argument exec.
 *
 */
abstract class AbstractStringTypeOneAtomicValueFunction extends AbstractStringTypeFunction {

    protected abstract String evaluate(final XmlAtomicValue atomVal) throws ExprException;

    public String stringValue(final ExprFocus focus, final ExprContext context) throws ExprException {
        if (m_args.length == 1) {
            final XmlSequence seq = ArgExec.execute(m_args, 0, focus, context, m_name);

            if (seq.isEmpty()) {
                return "";
            }

            // Only the first item counts; any later items in the sequence are ignored.
            final XmlItem item = seq.getItem(0);

            if (item instanceof XmlAtomicValue) {
                return evaluate((XmlAtomicValue) item);
            }

            else if (item instanceof XmlTreeNode) {
                final XmlTypedValue typedVal = ((XmlTreeNode) item).getTypedValue();

                if (typedVal.isEmpty()) {
                    return "";
                }

                return evaluate(typedVal.getAtom(0));
            }

            // Should never.
            else {
                // An item that is neither an atomic value nor a tree node raises an unchecked
                // RuntimeException rather than an expression error.
                throw new RuntimeException();
            }
        }

        else {
            throw new ArgumentCountException(m_name);
        }
    }

    public AbstractStringTypeOneAtomicValueFunction(final ExpandedName name, final Expr[] args) {
        super(name, args);
    }
}
