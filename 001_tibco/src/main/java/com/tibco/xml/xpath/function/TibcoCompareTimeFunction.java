package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

/**
 * Implementation for a TIBCO extension function that compares two times.
 * Compares two time and return a negative, zero, or positive value
 * depending on whether the first xs:time occurs before, is equal to,
 * or after, the second one, using the context's implicit timezone.
 */
 
 class TibcoCompareTimeFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() { return new FunctionCallExprConstructor() {
        
            {
                initialize();
            }//instance


            public Expr newInstance(ExpandedName p__name, Expr [] p__args) {
                return new TibcoCompareTimeFunction(p__name, p__args);
            }


            private final void initialize() {
            }//end initialize()

    };
    }//end constructor()

    /**
     * Both operands must be non-empty. Only the first item of each sequence and the first atom of
     * its typed value are compared; extra items are dropped.
     */
    public XmlSequence execute(
            ExprFocus p__focus
            , ExprContext p__context) throws ExprException {

        XmlSequence   leftOperand; 
        XmlSequence   rightOperand; 
        XsGregorian	  time1;
        XsTime	  time2;

        XmlTypedValue  leftXmlTypedTime;	//The Sequence Items typed value;
        XmlTypedValue  rightXmlTypedTime;	

        // expecting two arguments each containing xs:time
        if (m_args.length != 2) {
            // Exactly two arguments are required. This is checked before either is evaluated.
            throw new TwoArgsError(m_name);
        }//if

        // Get left term
        try {
            // Argument 0 is evaluated before argument 1, so a failure in it is reported first.
            leftOperand = m_args[0].execute(p__focus, p__context);
        } catch( ExprException e ) {
            throw new DynamicArgumentError(0,m_name,e);
        }//catch

        // An empty operand is treated as an error rather than as an empty result.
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
        leftXmlTypedTime  = leftOperand.getItem(0).getTypedValue();

        // An item whose typed value is empty is rejected with a message distinct from the
        // empty-sequence case.
        if (leftXmlTypedTime.isEmpty() ) {
            throw new FunctionCallException(m_name.getLocalName() + "() operand1 value is empty");
        }//if

        // Get right term items typed value, may have multiple values in sequence but we only want the first 
        rightXmlTypedTime = rightOperand.getItem(0).getTypedValue();

        if (rightXmlTypedTime.isEmpty() ) {
            throw new FunctionCallException(m_name.getLocalName() + "() operand2 value is empty");
        }//if

        try {
            // A value castAsTime rejects becomes IllegalArgumentError, with the cast failure
            // attached.
            time1 = leftXmlTypedTime.getAtom(0).castAsTime();
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(m_name,e);
        }//catch
            
        try {
            time2 = rightXmlTypedTime.getAtom(0).castAsTime();
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(m_name,e);
        }//catch
        
        // The context's implicit timezone is passed so times without a timezone can be ordered.
        // The result can differ between contexts.
        int result = time1.compareTo(time2, p__context.implicitTimezoneFunction());
        
        // Only the result type changes with legacy mode. For example, 0 is returned as xs:double
        // 0.0 in legacy mode and as xs:int 0 otherwise.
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
    private TibcoCompareTimeFunction(
            ExpandedName p__name, Expr[] p__args) {
        super(p__name, p__args);
    }//end TibcoCompareTimeFunction(ExpandedName, Expr [])

}//end class TibcoCompareTimeFunction
