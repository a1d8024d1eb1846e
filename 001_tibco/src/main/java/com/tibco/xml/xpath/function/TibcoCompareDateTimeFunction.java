package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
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
 * Implementation for a TIBCO extension function that compares two dateTimes.
 * Compares two dateTimes and return a negative, zero, or positive value
 * depending on whether the first xs:dateTime occurs before, is equal to,
 * or after, the second one, using the context's implicit timezone.
*/

class TibcoCompareDateTimeFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() { return new FunctionCallExprConstructor() {
        
            {
                initialize();
            }//instance


            public Expr newInstance(ExpandedName p__name, Expr [] p__args) {
                return new TibcoCompareDateTimeFunction(p__name, p__args);
            }


            private final void initialize() {
            }//end initialize()

    };
    }//end constructor()

    /**
     * Both operands must be non-empty. Only the first item of each sequence and the first atom of
     * its typed value take part; later items are silently ignored.
     */
    public XmlSequence execute(
            ExprFocus p__focus
            , ExprContext p__context) throws ExprException {

        XmlSequence   leftOperand; 
        XmlSequence   rightOperand; 
        XsGregorian	  dateTime1;
        XsDateTime	  dateTime2;

        XmlTypedValue  leftXmlTypedDateTime;	//The Sequence Items typed value;
        XmlTypedValue  rightXmlTypedDateTime;	

        // expecting two arguments each containing xs:dateTime
        if (m_args.length != 2) {
            // Argument count is checked before any evaluation. Anything but two raises
            // TwoArgsError.
            throw new TwoArgsError(m_name);
        }//if

        // Get left term
        try { 
            // The left operand is evaluated first, so its failure is reported as argument 0 even
            // if the right one is also bad.
            leftOperand = m_args[0].execute(p__focus, p__context);
        } catch( ExprException e ) {
            throw new DynamicArgumentError(0,m_name,e);
        }//catch

        // An empty operand raises FunctionCallException instead of yielding an empty sequence.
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
        leftXmlTypedDateTime = leftOperand.getItem(0).getTypedValue();

        // A present item with an empty typed value gets its own message, distinct from an empty
        // sequence.
        if (leftXmlTypedDateTime.isEmpty() ) {
            throw new FunctionCallException(m_name.getLocalName() + "() operand1 value is empty");
        }//if

        // Get right term items typed value, may have multiple values in sequence but we only want the first 
        rightXmlTypedDateTime = rightOperand.getItem(0).getTypedValue();

        if (rightXmlTypedDateTime.isEmpty() ) {
            throw new FunctionCallException(m_name.getLocalName() + "() operand2 value is empty");
        }//if

        try {
            // Values castAsDateTime cannot convert raise IllegalArgumentError with the cast
            // exception as cause.
            dateTime1 = leftXmlTypedDateTime.getAtom(0).castAsDateTime();
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(m_name,e);
        }//catch
            
        try {
            dateTime2 = rightXmlTypedDateTime.getAtom(0).castAsDateTime();
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(m_name,e);
        }//catch
        
        // The implicit timezone comes from the context, so values lacking a timezone are ordered
        // relative to it. The outcome can vary with the context.
        int result = dateTime1.compareTo(dateTime2, p__context.implicitTimezoneFunction());
        
        // Legacy mode returns the same integer as xs:double, e.g. 1 becomes 1.0. Otherwise it is
        // returned as xs:int.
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
    private TibcoCompareDateTimeFunction(
            ExpandedName p__name, Expr[] p__args) {
        super(p__name, p__args);
    }//end TibcoCompareDateTimeFunction(ExpandedName, Expr [])

}
