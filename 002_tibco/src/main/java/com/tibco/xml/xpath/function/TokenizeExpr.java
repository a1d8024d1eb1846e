/*
 * execute checks the arity, evaluates the arguments in order, and returns the empty sequence as
 * soon as one of them is empty. Otherwise it coerces each argument to a string and hands them to
 * the static tokenize methods. Those methods build an AtomSequence of xs:string items, and other
 * code can call them directly without an ExprContext.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.impl.CoerceToString;

import java.util.StringTokenizer;

/**
 * Returns a sequence of strings, splitting the arg on the delimiters string(s)
 * 
 */
class TokenizeExpr extends FunctionCallBase {
    private TokenizeExpr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    /**
     * Create the Constructor for this class
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TokenizeExpr(name, args);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Two-argument form, input then delimiters. The delimiters are never evaluated when the
        // input is already empty.
        if (arguments.length == 2) {
            XmlSequence sequence = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
            if (sequence.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            XmlSequence delimitersSequence = FunctionArgs.evalSequence(arguments, 1, focus, context, functionName);
            if (delimitersSequence.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            String input = CoerceToString.evaluate(sequence, context);
            String delimiters = CoerceToString.evaluate(delimitersSequence, context);
            return tokenize(input, delimiters);
        } else if (arguments.length == 3) {
            // Three-argument form, the same as above plus a flags argument. The flags must still
            // be non-empty, since an empty flags sequence returns the empty result even though
            // flags never change the split.
            XmlSequence sequence = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
            if (sequence.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            XmlSequence delimitersSequence = FunctionArgs.evalSequence(arguments, 1, focus, context, functionName);
            if (delimitersSequence.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            XmlSequence flagsSequence = FunctionArgs.evalSequence(arguments, 2, focus, context, functionName);
            if (flagsSequence.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            String input = CoerceToString.evaluate(sequence, context);
            String delimiters = CoerceToString.evaluate(delimitersSequence, context);
            String flags = CoerceToString.evaluate(flagsSequence, context);
            return tokenize(input, delimiters, flags);
        } else {
            // Any other arity is rejected with a message built from the function's local name.
            throw new FunctionCallException(functionName.getLocalName()+"() requires two or three arguments.");
        }
    }

    /*
     * Tokenize with delimiters
     */
    public static XmlTypedValue tokenize(String input, String delimiters) {
        AtomSequence sequence = new AtomSequence();
        // StringTokenizer treats each character of delimiters as a separator, skips runs of
        // separators and drops them. For example, "a,,b;c" with ",;" gives "a", "b", "c" and no
        // empty tokens.
        StringTokenizer st = new StringTokenizer(input, delimiters);
        // Empty input, or input made only of delimiters, yields an empty AtomSequence. An empty
        // delimiters string leaves non-empty input as a single token.
        while(st.hasMoreTokens()) {
            sequence.append(new XsString(st.nextToken()));
        }
        return sequence;
    }

    
    /*
     * Tokenize with delimiters, and flags (ignored)
     */
    public static XmlSequence tokenize(String input, String delimiters, String flags) {
        // Delegates, so both forms share exactly one splitting rule.
        return tokenize(input, delimiters);
    }
}
