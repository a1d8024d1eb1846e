/*
 * Joins the string forms of a sequence's items with a delimiter into one string. A third, boolean
 * argument can drop items whose string form is empty. All arguments are evaluated first, and each
 * failure is reported with its index. The loop then coerces each item through CoerceToString. It
 * writes the delimiter only between items that are actually appended.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.impl.CoerceToString;

/**
 * Joins the string values of a sequence with a delimiter, optionally skipping empty strings.
 * 
 */
class StringJoinFunction extends StringFunctionExpr {

    private StringJoinFunction(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new StringJoinFunction(functionName, arguments);
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
    	XmlSequence arg1;
    	// Declared before the branches so both argument forms feed the same join loop below. In
    	// the two-argument form the flag is always false.
    	String delimeter;
    	boolean ignoreEmptyStrings;
        // Two arguments give sequence and delimiter. Three arguments add the ignore-empty flag.
        // Any other count throws before anything is evaluated.
        if (arguments.length == 2) {
        	try {
            arg1 = arguments[0].execute(focus, context);
        	} catch (ExprException e){
        	throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
        	}

        	try {
            	delimeter = arguments[1].stringValue(focus, context);
            	ignoreEmptyStrings = false;
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
        } else if (arguments.length == 3) {
        	
        	try {
                arg1 = arguments[0].execute(focus, context);
            } catch (ExprException e) {
            	throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            try {
                delimeter = arguments[1].stringValue(focus, context);
            } catch (ExprException e) {
            	throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            try {
                // A NullPointerException raised while reading the boolean is reported as
                // FunctionCallExceptionIllegalArgument, not as a dynamic error in argument 2.
                ignoreEmptyStrings = arguments[2].booleanValue(focus , context);
            } catch (ExprException e) {
            	throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, e);
            } catch (NullPointerException e){
            	throw new FunctionCallExceptionIllegalArgument(functionName, e);
            }
        } else {
            throw new FunctionCallException(functionName.getLocalName()+"() requires two or three arguments.");
        }

        StringBuffer sb = new StringBuffer();
        boolean first = true;

        // An empty sequence, or one whose items are all skipped, gives the empty string with no
        // delimiter.
        int arg1Size = arg1.size();
        for (int i = 0; i < arg1Size; ++i) {

            String atomString = CoerceToString.evaluate(arg1.getItem(i), context);

            // Skipped items do not clear the first flag, so no leading or doubled delimiter
            // appears. With ("a", "", "b") and "," the result is "a,b" when skipping and "a,,b"
            // otherwise.
            if (ignoreEmptyStrings && atomString.length() == 0) {
                continue;
            }

            if (first) { // No delimiter before the first item.
                first = false;
            } else {
                sb.append(delimeter);
            }

            sb.append(atomString);
        }
        return sb.toString();
    }
}
