/*
 * Evaluates the first argument as a sequence, converts each item to its string value through
 * StringConversion, and joins the results with the separator from the second argument. An optional
 * third argument is evaluated as a boolean; when it is true, items whose string value is empty are
 * dropped before joining. With two arguments, every item is kept. The arguments are evaluated in
 * the order 0, 1, 2, and a failure is rethrown as a DynamicArgumentError that carries that
 * argument's index.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.conversion.StringConversion;

/**
 * Implementation for a TIBCO extension function that concatenates a sequence
 * using a separator, optionally skipping empty items.
 */
class TibcoConcatSequenceFormatFunction extends AbstractStringTypeFunction {
    /**
     * @return The constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() { 
        // The constructor is private, so this factory's newInstance method is the only way to
        // build the function.
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }//instance

            public Expr newInstance(ExpandedName p__name, Expr [] p__args) {
                return new TibcoConcatSequenceFormatFunction(p__name, p__args);
            }

            private final void initialize() {
            }//end initialize()
        };
    }//end constructor()

    public String
    stringValue(
            ExprFocus p__focus
            ,ExprContext p__context
    ) throws ExprException {
        
        boolean skipEmpty;
        String separator;
        XmlSequence operand;
        if (m_args.length == 2) {
            try { 
                operand = m_args[0].execute(p__focus, p__context);
            } catch( ExprException e ) {
                throw new DynamicArgumentError(0,m_name,e);
            }//catch
            try {
                separator = m_args[1].stringValue(p__focus, p__context);
            } catch( ExprException e ) {
                throw new DynamicArgumentError(1,m_name,e);
            }//catch
            // The two-argument form never skips items, so empty strings still produce adjacent
            // separators.
            skipEmpty = false;
        } else if (m_args.length == 3) {
            try {
                operand = m_args[0].execute(p__focus, p__context);
            } catch( ExprException e ) {
                throw new DynamicArgumentError(0,m_name,e);
            }//catch
            try {
                separator = m_args[1].stringValue(p__focus, p__context);
            } catch( ExprException e ) {
                throw new DynamicArgumentError(1,m_name,e);
            }//catch
            try {
                skipEmpty = m_args[2].booleanValue(p__focus, p__context);
            } catch( ExprException e ) {
                throw new DynamicArgumentError(2,m_name,e);
            } catch( NullPointerException e) {
                throw new IllegalArgumentError(m_name,e);
            }//catch
        } else {
            // Any count other than two or three arguments is rejected here, before the sequence is
            // used.
            throw new FunctionCallException(m_name.getLocalName() + "() requires two or three arguments.");
        }//fi

        StringBuffer concatString = new StringBuffer();
        // The separator is written only before the second and later kept items, so skipped items
        // leave no doubled separators. For example, the items "a", "", "b" with separator "," give
        // "a,,b" when skipEmpty is false and "a,b" when it is true.
        boolean firstIteration = true;
        for (int i = 0, ilim = operand.size(); i < ilim; ++i)
        {
            String candidate = StringConversion.toStringValue(operand.getItem(i), p__context);
            // When skipEmpty is false, this condition is true for every item.
            if ( !skipEmpty || candidate.length() != 0 )
            {
                if ( firstIteration ) {
                    firstIteration = false;
                } else {
                    concatString.append(separator);
                }//fi
                concatString.append(candidate);
            }//fi
        }//rof

        // An empty sequence, or one whose items were all skipped, yields the empty string.
        return concatString.toString();
    }//end stringValue(ExprFocus, ExprContext)

    /**
     * Constructs a <code>TibcoConcatSequenceFormatFunction</code> instance.
     * @param p__name The name of this function.
     * @param p__args The arguments to this function.
     */
    private TibcoConcatSequenceFormatFunction (    
            ExpandedName p__name
            ,Expr[]    p__args
        ) {
        super(p__name, p__args);
    }//end TibcoConcatSequenceFormatFunction(ExpandedName, Expr [])
}//end class TibcoConcatSequenceFormatFunction
