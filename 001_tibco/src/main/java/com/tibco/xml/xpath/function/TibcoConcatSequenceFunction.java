package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.conversion.StringConversion;

/**
 * Implementation for a TIBCO extension function that concatenates the items of a sequence.
 */
class TibcoConcatSequenceFunction extends AbstractStringTypeFunction
{
    /**
     * @return The constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() { 
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }//instance

            public Expr newInstance(ExpandedName p__name, Expr [] p__args) {
                return new TibcoConcatSequenceFunction(p__name, p__args);
            }

            private final void initialize() {
            }//end initialize()
        };
    }//end constructor()

    /**
     * Takes exactly one argument and joins the string values of its items with no separator. For
     * example, items "a" and "b" give "ab", and an empty sequence gives "".
     */
    public String
    stringValue(
            ExprFocus p__focus
            ,ExprContext p__context
    ) throws ExprException {
        if (m_args.length == 1 )
        {
            XmlSequence operand;
            try {
                operand = m_args[0].execute(p__focus, p__context);
            } catch( ExprException e ) {
                throw new DynamicArgumentError(0,m_name,e);
            }//catch

            StringBuffer concatString = new StringBuffer();
            for (int i = 0, ilim = operand.size(); i < ilim; ++i)
            {
                // Items are converted with the context's string conversion, in sequence order.
                concatString.append(StringConversion.toStringValue(operand.getItem(i),p__context));
            }//rof
            return concatString.toString();
        }
        else
        {
            // Any count other than one raises ArgumentCountException.
            throw new ArgumentCountException(m_name);
        }//fi
    }//end stringValue(ExprFocus, ExprContext)

    /**
     * Constructs a <code>TibcoConcatSequenceFunction</code> instance.
     * @param p__name The name of this function.
     * @param p__args The arguments to this function.
     */
    private TibcoConcatSequenceFunction (
            ExpandedName p__name
            ,Expr []    p__args
    ) {
        super(p__name, p__args);
    }//end TibcoConcatSequenceFunction(ExpandedName, Expr [])



}//end class TibcoConcatSequenceFunction
