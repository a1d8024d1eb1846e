/*
 * Joins the two evaluated argument sequences into one, with the first argument's items before the
 * second's; direct callers can also use the static concatSequences.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Concatenates two sequences together.
 */
class SequenceConcat extends FunctionCallBase {


    private SequenceConcat(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }


    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SequenceConcat(functionName, arguments);
            }
        };
    }


    public XmlSequence execute(ExprFocus focus, ExprContext ec) throws ExprException {
        if (arguments.length == 2) {
            // Java evaluates the two argument calls left to right, so argument 0 is evaluated, and
            // can fail, before argument 1.
            return concatSequences(FunctionArgs.evalSequence(arguments, 0, focus, ec, functionName), FunctionArgs.evalSequence(arguments, 1, focus, ec, functionName));
        } else {
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        }
    }

    
    
    /**
     * When either side is empty, the other sequence object is returned as it is and no new
     * sequence is built.
     */
    public static XmlSequence concatSequences(XmlSequence seq1, XmlSequence seq2){
        if (seq1.isEmpty()) {
            return seq2;
        }
        if (seq2.isEmpty()) {
            return seq1;
        }
        
        final int seq1len = seq1.size();
        final int seq2len = seq2.size();
        
        // Otherwise items are copied one by one into a new ItemSequence: (a, b) joined with (c)
        // gives (a, b, c), three items.
        ItemSequence result = new ItemSequence();
        for (int i=0; i < seq1len; i++) {
            result.add(seq1.getItem(i));
        }
        for (int i=0; i < seq2len; i++) {
            result.add(seq2.getItem(i));
        }
        return result;       
    }

}
