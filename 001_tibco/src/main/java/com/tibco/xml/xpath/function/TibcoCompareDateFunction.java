package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

/**
 * Implementation for a TIBCO extension function that compares two dates.
 * Compares two dates and return a negative, zero, or positive value
 * depending on whether the first xs:date occurs before, is equal to,
 * or after, the second one, using the context's implicit timezone.
*/

class TibcoCompareDateFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() { return new FunctionCallExprConstructor() {
        
            {
                initialize();
            }//instance


            public Expr newInstance(ExpandedName p__name, Expr [] p__args) {
                return new TibcoCompareDateFunction(p__name, p__args);
            }


            private final void initialize() {
            }//end initialize()

    };
    }//end constructor()


    /**
     * Both operands must be non-empty. Only the first item of each sequence and the first atom of
     * its typed value are compared; later items are ignored.
     */
    public XmlSequence execute(
            ExprFocus p__focus
            , ExprContext p__context) throws ExprException {

        XmlSequence   leftOperand; 
        XmlSequence   rightOperand; 
        XsGregorian	  date1;
        XsDate	  date2;

        XmlTypedValue  leftXmlTypedDate;	//The Sequence Items typed value;
        XmlTypedValue  rightXmlTypedDate;	

        // expecting two arguments each containing xs:date
        if (m_args.length != 2) {
            // Any count other than exactly two raises TwoArgsError before either argument is
            // evaluated.
            throw new TwoArgsError(m_name);
        }//if

        // Get left term
        try {
            // The left argument is evaluated before the right. If both would fail, the error is
            // reported against index 0.
            leftOperand = m_args[0].execute(p__focus, p__context);
        } catch( ExprException e ) {
            throw new DynamicArgumentError(0,m_name,e);
        }//catch

        // An empty sequence is an error here; it does not produce an empty result.
        if ( leftOperand.isEmpty() ) { 
            throw new FunctionCallException(m_name.getLocalName() + "() operand1 is empty");
        }//if 

        // Get right term
        try {
            rightOperand = m_args[1].execute(p__focus, p__context);
        } catch( ExprException e ) {
            throw new DynamicArgumentError(1,m_name,e);
        }//catch

        if ( rightOperand.isEmpty() ) { 
            throw new FunctionCallException(m_name.getLocalName() + "() operand2 is empty");
        }//if

        // Get left term items typed value, may have multiple values in sequence but we only want the first 
        leftXmlTypedDate  = leftOperand.getItem(0).getTypedValue();

        // A present item whose typed value is empty is rejected separately from an empty sequence,
        // and with a different message.
        if (leftXmlTypedDate.isEmpty() ) {
            throw new FunctionCallException(m_name.getLocalName() + "() operand1 value is empty");
        }//if

        // Get right term items typed value, may have multiple values in sequence but we only want the first 
        rightXmlTypedDate = rightOperand.getItem(0).getTypedValue();

        if (rightXmlTypedDate.isEmpty() ) {
            throw new FunctionCallException(m_name.getLocalName() + "() operand2 value is empty");
        }//if

        try {
            // Anything castAsDate refuses becomes IllegalArgumentError, which carries the cast
            // failure as its cause.
            date1 = leftXmlTypedDate.getAtom(0).castAsDate();
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(m_name,e);
        }//catch
            
        try {
            date2 = rightXmlTypedDate.getAtom(0).castAsDate();
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(m_name,e);
        }//catch
        
        // The context's implicit timezone is passed in so values without a timezone can still be
        // ordered. The result can therefore depend on the evaluation context.
        int result = date1.compareTo(date2, p__context.implicitTimezoneFunction());

        // legacy mode returns the comparison result as a double
        if ( p__context.isLegacyMode() ) {
            return XsDouble.makeDouble(result);
        } else {
            return new XsInt(result);
        }//fi
        
    }//end execute(ExprFocus, ExprContext)

    /**
     * @param p__name
     * @param p__args
     */
    private TibcoCompareDateFunction(
            ExpandedName p__name, Expr[] p__args) {
        super(p__name, p__args);
    }//end TibcoCompareDateFunction(ExpandedName, Expr [])

}
