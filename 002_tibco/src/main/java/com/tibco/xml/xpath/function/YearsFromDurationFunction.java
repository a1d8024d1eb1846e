/*
 * Evaluates the single argument, casts its first item to a yearMonthDuration and returns that
 * duration's getYears value as an xs:double. An empty argument returns the empty sequence. A wrong
 * argument count, a failing argument expression or a failed cast each raise a function-call
 * exception that names the function. Only atomic items are converted: a node item throws
 * UnsupportedOperationException, and any other kind of item throws a RuntimeException with no
 * message.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Returns the years of a yearMonthDuration argument as a double.
 */
class YearsFromDurationFunction extends FunctionCallBase {
    private YearsFromDurationFunction(ExpandedName functionName,
            Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return (new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new YearsFromDurationFunction(functionName, arguments);
            }
        });
    }

    public XmlSequence execute(ExprFocus ctx,ExprContext exprcontext) throws ExprException {
        if (arguments.length!=1) {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
        XmlSequence initValue;
        try {
             initValue = arguments[0].execute(ctx,exprcontext);
        } catch (ExprException e) {
             throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
        }
        // Only the first item is read, and any later items are ignored.
        if (initValue.isEmpty()) {
            return AtomSequence.EMPTY;
        }
        XmlItem value=initValue.getItem(0);
        if (value instanceof XmlAtomicValue) {
            XmlAtomicValue atom=(XmlAtomicValue) value;
            try {
                // The integer from getYears is widened to a double, so 2 becomes 2.0. An atom that
                // cannot be cast is reported as an illegal-argument error rather than as a bare
                // cast exception.
                return XsDouble.makeDouble(atom.castAsYearMonthDuration().getYears());
            } catch (XmlAtomicValueCastException e) {
                throw new FunctionCallExceptionIllegalArgument(functionName, e);
            }
        } else if (value instanceof XmlTreeNode) {
            // Nodes are not atomized here, so a node argument always reaches this exception.
            throw new UnsupportedOperationException();
        }
        throw new RuntimeException();
    }
}
