package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsGregorianException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

/**
 * Implementation for a TIBCO extension function that
 * creates a xs:date instance from year, month and day.
 */
 final class TibcoCreateDateFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() { return new FunctionCallExprConstructor() {
        
            {
                initialize();
            }//instance


            public Expr newInstance(ExpandedName p__name, Expr [] p__args) {
                return new TibcoCreateDateFunction(p__name, p__args);
            }


            private final void initialize() {
            }//end initialize()

    };
    }//end constructor()

    /**
     * <p>The result of the function is a <code>date</code>. It works per invocation and occurrence basis,
     * there is no carry on or no state is kept. The time reference is local and has no timezone associated.</p>
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public XmlSequence
    execute(
            ExprFocus p__focus,
            ExprContext p__context) 
            throws ExprException {

        // Exactly three arguments are required. Year, month and day are evaluated in that order,
        // and the first one that fails is reported with its index.
        if (m_args.length == 3) {
            int year;
            try {
                year    = m_args[0].intValue(p__focus, p__context);
            } catch ( ExprException e ) {
                throw new DynamicArgumentError(0,m_name,e);
            }//catch

            int month;
            try {
                month   = m_args[1].intValue(p__focus, p__context);
            } catch ( ExprException e ) {
                throw new DynamicArgumentError(1,m_name,e);
            }//catch

            int day;
            try {
                day     = m_args[2].intValue(p__focus, p__context);
            } catch ( ExprException e ) {
                throw new DynamicArgumentError(2,m_name,e);
            }//catch

            try {
                // A null timezone gives a date with no timezone. Combinations XsDate.create
                // rejects surface as FunctionCallException, with the XsGregorianException as
                // cause.
                return XsDate.create(year,month,day, null);
            } catch( XsGregorianException e ) {
               throw new FunctionCallException(m_name.getLocalName() + "() failed.", e);
            }//catch

        } else {
            // Any count other than three is reported with this message, not with
            // ArgumentCountException.
            throw new FunctionCallException(m_name.getLocalName() + "() requires three arguments.");
        }//fi

    }//end execute(ExprFocus, ExprContext)

    /**
     * @param p__name
     * @param p__args
     */
    private TibcoCreateDateFunction(
            ExpandedName p__name, Expr[] p__args) {
        super(p__name, p__args);
    }//end TibcoCreateDateFunction(ExpandedName, Expr [])

}
