/*
 * Implements a two-argument XPath function that subtracts the second dateTime from the first and
 * returns the difference as a dayTimeDuration. Both arguments are evaluated to typed values and
 * their first atoms are taken. subtractDateTimes then casts them and computes the duration against
 * a compare context. The evaluation context is used directly when it already is a compare context,
 * and is wrapped in a CompareContext otherwise.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Subtracts two dateTime values, giving a dayTimeDuration.
 */
class DateTimeSubtract extends FunctionCallBase {
	
    private DateTimeSubtract(ExpandedName functionName, Expr[] args) {
	    super(functionName, args);
	}
    
    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new DateTimeSubtract(functionName, args);
            }
        };
    }
    
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
        	final XmlTypedValue arg1;
        	try {
        		arg1 = arguments[0].typedValue(focus, context);
        	}
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
        	
        	final XmlTypedValue arg2;
        	try {
    		    arg2 = arguments[1].typedValue(focus, context);
	        }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }

    		// Passing the context itself avoids a wrapper object when it already provides the
    		// compare-context interface. Both branches call subtractDateTimes in the same way.
    		if (context instanceof XmlAtomicValueCompareContext) {
    			try {
    				return subtractDateTimes(functionName, arg1.getAtom(0), arg2.getAtom(0), (XmlAtomicValueCompareContext)context);
    			}
    			catch (ArrayIndexOutOfBoundsException e) {
    				throw new ExprException(e);
    			}
    		}
    		
			// The context is not a compare context itself, so wrap it.
			try {
				return subtractDateTimes(functionName, arg1.getAtom(0), arg2.getAtom(0), new CompareContext(context));
			}
			catch (ArrayIndexOutOfBoundsException e) {
				throw new ExprException(e);
			}
        }
        else {
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        }
	}

    /**
     * Casts both values to dateTime and returns their difference.
	 * @return a DayTimeDuration
	 * @throws ExprException if a value cannot be cast to dateTime
	 */
	private static XmlSequence subtractDateTimes(ExpandedName functionName, XmlAtomicValue arg1, XmlAtomicValue arg2, XmlAtomicValueCompareContext context) throws ExprException {
		// The first value is the one subtracted from. A value in either position that cannot be
		// cast to dateTime becomes an illegal-argument error of this function.
		try {
			return arg1.castAsDateTime().dayTimeDuration(arg2.castAsDateTime(), context);
		}
		catch (XmlAtomicValueCastException e) {
			throw new FunctionCallExceptionIllegalArgument(functionName, e);
		}
	}
    
}
