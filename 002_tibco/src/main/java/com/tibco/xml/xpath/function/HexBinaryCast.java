/*
 * Implements a one-argument XPath function that evaluates its argument as hexBinary bytes through
 * FunctionArgs and exposes them in every form a caller may ask for. The string form is hex text
 * from XsHexBinary. The typed value and the sequence wrap the bytes in an XsHexBinary, and both
 * binary accessors return the raw bytes. Each accessor evaluates the argument again through
 * evaluateBytes.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Evaluates its single argument as hexBinary bytes.
 */
class HexBinaryCast extends FunctionCallBase {
	
    private HexBinaryCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }


    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new HexBinaryCast(functionName, arguments);
            }
        };
    }
    
    @Override
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		return XsHexBinary.toString(evaluateBytes(focus, context));
	}

	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		return new XsHexBinary(evaluateBytes(focus, context));
	}
		
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return typedValue(focus, context);
	}
    
	/**
	 * The raw bytes are returned here too, with no re-encoding, so Base64BinaryLength applied to
	 * this call counts the bytes of the hex value.
	 */
	@Override
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateBytes(focus, context);
	}

	@Override
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateBytes(focus, context);
	}

	/**
	 * The argument count is checked on every evaluation, not at construction, so a wrong count
	 * fails only when a value is requested.
	 */
	private final byte[] evaluateBytes(ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length != 1) {
	        throw new FunctionCallExceptionRequiresOneArg(functionName);
		}		
		
        return FunctionArgs.evalHexBinary(arguments, 0, focus, context, functionName);
	}

}
