package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Returns true if the first atoms of both arguments are equal by value.
 */
class AtomicEquals extends FunctionCallBase {

	private AtomicEquals(ExpandedName name, Expr[] arguments) {
		super(name, arguments);
	}
	
    public static FunctionCallExprConstructor getConstructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] arguments)
            {
                return new AtomicEquals(name, arguments);
            }
        };
    }
    
	/**
	 * Only the first atom of each argument is compared, and later atoms are ignored.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if(arguments.length != 2){
			throw new FunctionCallExceptionRequiresTwoArgs(functionName);
		}
		XmlTypedValue seq1 = null;
		try{
			// Each argument's errors are tagged with its own index, 0 or 1, so the caller can tell
			// which argument failed.
			seq1 = arguments[0].typedValue(focus, context);
		}catch(ExprException e){
			throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
		}
		XmlTypedValue seq2 = null;
		try{
			seq2 = arguments[1].typedValue(focus, context);
		}catch(ExprException e){
			throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
		}

		// An ArrayIndexOutOfBoundsException from getAtom(0) is rethrown as an ExprException.
		try {
		    return equalAtoms(seq1.getAtom(0), seq2.getAtom(0));
		} catch(ArrayIndexOutOfBoundsException ex) {
		    throw new ExprException(ex);
		}
	}
	
	/**
	 * Returns true if the two atoms are equal by value.
	 * 
	 * @param atom1 - An atom to compare.
	 * @param atom2 - An atom to compare.
	 * @return True if the two atoms are equal by value.
	 */
	public static XmlSequence equalAtoms(XmlAtomicValue atom1, XmlAtomicValue atom2) {
	    // Equality is whatever atom1.equals decides, including how different types compare. A null
	    // atom1 throws NullPointerException.
	    return (atom1.equals(atom2) ? XsBoolean.TRUE : XsBoolean.FALSE);
	}
}
