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
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Base for one-argument functions that stringify the first atom of their argument.
 */
abstract class AbstractStringValueFunction extends StringFunctionExpr {

    /**
     * Subclasses supply only toStringValue. Argument checking and item selection stay here.
     */
    public AbstractStringValueFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Exactly one argument is required, and any other count throws
     * FunctionCallExceptionRequiresOneArg. Only the first item of the evaluated sequence is used;
     * later items are ignored without error.
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 1) {
            XmlSequence sequence = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
            //if the argument evaluates to the empty seq, the result is a zero length string
            if (sequence.isEmpty()) {
                return "";
            } else {
                // Example: for a sequence of three items, only item 0 is converted.
                XmlItem item = sequence.getItem(0);
                if (item instanceof XmlAtomicValue) {
                    return toStringValue((XmlAtomicValue)item);
                } else if (item instanceof XmlTreeNode) {
                    // A node contributes the first atom of its typed value. A node with an empty
                    // typed value yields "" just as an empty sequence does.
                    XmlTypedValue typedValue = ((XmlTreeNode)item).getTypedValue();
                    if (typedValue.isEmpty()) {
                        return "";
                    }
                    return toStringValue(typedValue.getAtom(0));
                } else {
                    throw new RuntimeException();    
                }
            }
        } else {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
    }

    /**
     * Define stringification for one of the concrete classes
     * @param atom to be converted to string
     * @return string representation of the atom
     */
    protected abstract String toStringValue(XmlAtomicValue atom) throws ExprException;

}
