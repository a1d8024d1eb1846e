/*
 * Turns a string argument into a sequence of xs:int values, one for each Java char in order. An
 * empty string gives the empty item sequence. The argument is read through
 * ArgumentEvaluator.stringArgument, and only a count of exactly one is accepted.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Returns the characters of a string argument as a sequence of integers.
 * 
 */
class StringToCodepointsFunction extends FunctionCallBase {

    private StringToCodepointsFunction(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new StringToCodepointsFunction(functionName, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 1) {
            // If length == 0 then empty sequence is returned.
            String arg1 = ArgumentEvaluator.stringArgument(arguments, 0, focus, context, functionName);
            // The length counts UTF-16 chars, so a character outside the Basic Multilingual Plane
            // contributes two entries, its surrogate values.
            int len = arg1.length();
            if(len > 0){
                AtomSequence result = new AtomSequence();
                final char[] chars = arg1.toCharArray();
                for (int i = 0; i < len; i++) {
                    // Each char is widened to its numeric UTF-16 value. For "AB" the result is
                    // (65, 66).
                    XsInt codepoint = new XsInt(chars[i]);
                    result.append(codepoint);
                }
                return result;
            } else {
                // A shared empty sequence is returned instead of allocating an empty AtomSequence.
                return ItemSequence.EMPTY;
            }
        }
            // Any count other than one throws FunctionCallExceptionRequiresOneArg.
            throw new FunctionCallExceptionRequiresOneArg(functionName);
    }
}
