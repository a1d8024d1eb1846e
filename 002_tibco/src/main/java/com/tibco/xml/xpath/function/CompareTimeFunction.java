/*
 * Compares the first item of each of two argument sequences as xs:time values and returns the
 * comparison result as a number. Each argument is evaluated in order and checked for an empty
 * sequence. The first item's typed value is then checked for emptiness and its first atom is cast
 * to a time. The two times are compared using the context's implicit timezone. The result type
 * depends on the context's legacy flag.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Compares two xs:time values.
 * 
 */
class CompareTimeFunction extends FunctionCallBase {

    private CompareTimeFunction(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    /**
     * The constructor is private, so instances come only from the constructor object returned
     * here.
     */
    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CompareTimeFunction(functionName, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Any other argument count skips the whole body and ends in
        // FunctionCallExceptionRequiresTwoArgs.
        if (arguments.length == 2) {
            XmlSequence arg1;
            try {
                // An evaluation failure is rewrapped with argument index 0, so the error names the
                // argument that failed.
                arg1 = arguments[0].execute(focus , context);
            } catch(ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            // The empty check must come before getItem(0) further down, which reads the first item
            // of this sequence.
            if (arg1.isEmpty()) {
                throw new FunctionCallException(functionName.getLocalName()+"() operand1 is empty");
            }
            
            XmlSequence arg2;
            try {
                arg2 = arguments[1].execute(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            if (arg2.isEmpty()) {
                throw new FunctionCallException(functionName.getLocalName()+"() operand2 is empty");
            }
            
            // Only the first item is used. With a sequence of three times, the second and third
            // are ignored.
            XmlTypedValue time1 = arg1.getItem(0).getTypedValue();
            if (time1.isEmpty()) {
                throw new FunctionCallException(functionName.getLocalName()+"() operand1 value is empty");
            }
            
            XmlTypedValue time2 = arg2.getItem(0).getTypedValue();
            if (time2.isEmpty()) {
                throw new FunctionCallException(functionName.getLocalName()+"() operand2 value is empty");
            }
            
            XsTime time1Obj;
            try {
                // Only the first atom of the typed value is cast. A value that cannot be cast to
                // xs:time becomes FunctionCallExceptionIllegalArgument rather than a
                // dynamic-error-in-argument exception.
                time1Obj = time1.getAtom(0).castAsTime();
            } catch (XmlAtomicValueCastException e) {
                throw new FunctionCallExceptionIllegalArgument(functionName, e);
            }
            
            XsTime time2Obj;
            try {
                time2Obj = time2.getAtom(0).castAsTime();
            } catch (XmlAtomicValueCastException e) {
                throw new FunctionCallExceptionIllegalArgument(functionName, e);
            }
            
            // The context's implicit timezone function is passed in with the other time, so the
            // comparison has a timezone to use for times that lack one.
            int result = time1Obj.compareTo(time2Obj, context.implicitTimezoneFunction());
            
            // Legacy mode returns the same comparison value as an xs:double. Otherwise it is
            // returned as an xs:int.
            if (context.isLegacyMode()) {
                return XsDouble.makeDouble(result);
            } else {
                return new XsInt(result);
            }
        } 
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }
}
