/*
 * Adds the atomic values of a sequence; an optional second argument is used only when the sequence
 * is empty. execute reads each item's typed value, taking tree nodes through XmlTreeNodeSupport
 * with the context's load configuration. It derives a common type from the first value, promotes
 * that value and every later one to the type, and accumulates them through XmlOperandSum.sum. In
 * legacy mode, some failures give NaN instead of an error.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FoExceptionInvalidArgumentType;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;

/**
 * fn:sum([$arg as numeric*]) as numeric
 * fn:sum($arg as yearMonthDuration*) as yearMonthDuration
 * fn:sum($arg as dayTimeDuration*) as dayTimeDuration
 */
class Sum extends FunctionCallBase {

    private Sum(ExpandedName fn, Expr[] arguments) {
        super(fn, arguments);
    }
    
    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] arguments) {
                return new Sum(fn, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        boolean legacyMode = context.isLegacyMode();
        if ((1 == arguments.length) || (2 == arguments.length)) {
            XmlSequence seq = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
            final int count = seq.size();
            
            // total stays null until the first value is promoted, which is how the loop tells the
            // first item from the rest.
            XmlOperandSum total = null;              // by default start with null
            // commonType starts at DOUBLE and is fixed once, from the first value; later values
            // are promoted to it and never widen it.
            XmlUberType commonType = UT.DOUBLE;      // by default this is the common type
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // The atomic values in the argument are promoted to a common type before adding.
                    XmlItem item = seq.getItem(i);
                    XmlTypedValue operand =
                            ((item instanceof XmlTreeNode)?
                                    XmlTreeNodeSupport.getTypedValue((XmlTreeNode)item, context.getLoadConfig()):
                                        item.getTypedValue()
                            );
                    // Each item must yield exactly one atom; an empty or multi-atom typed value
                    // goes to the legacy or error branches below.
                    if (1 == operand.size()) {
                        XmlAtomicValue addend = operand.getAtom(0);
                        try {
                            if (total == null) {
                                // get the common type to promote to
                                commonType = XmlSequenceSupport.getCommonType(addend, commonType);
                                // promote the first item to commonType and intialise total
                                total = (XmlOperandSum)XmlSequenceSupport.promote(addend, commonType, context);
                            }
                            else {
                                // promote all succeeding values to commonType before adding
                                final XmlOperandSum augend = (XmlOperandSum)XmlSequenceSupport.promote(addend, commonType, context);
                                total = total.sum(augend);
                            }
                        }
                        catch (XmlAtomicValueCastException e) {
                            // A cast failure becomes NaN only when the common type is DOUBLE and
                            // legacy mode is on. Otherwise the whole sequence is reported as an
                            // invalid argument type.
                            if ((UT.DOUBLE == commonType) && (legacyMode)) {
                                // In legacy mode, return NaN
                                return XsDouble.NaN;
                            }
                            else {
                                throw new FoExceptionInvalidArgumentType(functionName, seq);
                            }
                        }
                        catch (ClassCastException e) {
                            // Raised when the promoted value is not an XmlOperandSum, which means
                            // the loop cannot add it.
                            throw new FoExceptionInvalidArgumentType(functionName, seq);
                        }
                    }
                    else if (legacyMode) {
                        // In legacy mode, return NaN
                        return XsDouble.NaN;
                    }
                    else {
                        throw new ExprException("Invalid argument to fn:"+functionName.getLocalName()+"() function.");
                    }
                }
                // Every iteration either sets total or leaves the method, so total is non-null
                // here whenever count is above zero.
                return total;
            }
            else if (arguments.length == 2) {
                // Get the default value as a sequence
                return FunctionArgs.evalTypedValue(arguments, 1, focus, context, functionName);
            }
            // An empty sequence passed with a single argument sums to xs:double zero.
            return XsDouble.ZERO;
        }
        
        // Zero arguments, or three or more, end here.
        throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
    }
}
