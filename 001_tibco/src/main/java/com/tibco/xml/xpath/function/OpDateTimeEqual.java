/*
 * Evaluates op:dateTimeEqual by taking the typed value of each argument and comparing their first
 * atoms with equals. The result is one of the two shared XsBoolean constants. execute checks the
 * arity, evaluates the arguments in order and maps failures to errors. The comparison is in the
 * public static evaluate, which can be called without an instance.
 */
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
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

/**
 * Implements function op:dateTimeEqual().
 */
class OpDateTimeEqual
    extends AbstractFunction
    {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new OpDateTimeEqual(name, args);
            }
        };
    }

    /** {@inheritDoc} */
    public XmlSequence execute(ExprFocus focus, ExprContext context)
        throws ExprException {
        if (m_args.length != 2) {
            throw new TwoArgsError(m_name);
        }

        // Evaluate the args
        XmlTypedValue t1; 
        // A failure in either argument is wrapped with its zero-based index, 0 or 1, so the error
        // names the operand that failed.
        try {
            t1 = m_args[0].typedValue(focus, context);
        } catch (ExprException e) {
            throw new DynamicArgumentError(0, m_name, e);
        }
        
        XmlTypedValue t2;
        
        try {
            t2 = m_args[1].typedValue(focus, context);
        } catch (ExprException e) {
            throw new DynamicArgumentError(1, m_name, e);
        }
        
        try {
	        // Only atom 0 of each typed value is compared. An ArrayIndexOutOfBoundsException from
	        // getAtom is rethrown as a plain ExprException, without the argument index.
	        return evaluate(t1.getAtom(0), t2.getAtom(0));
        } catch (ArrayIndexOutOfBoundsException aioobe) {
			throw new ExprException(aioobe);
        }
    }
  
    public static XmlSequence evaluate(XmlAtomicValue t1, XmlAtomicValue t2) {
        // Equality is whatever XmlAtomicValue.equals defines; no conversion or normalisation of
        // either value happens here.
        return t1.equals(t2) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

    private OpDateTimeEqual(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
