/*
 * Returns, as a double, the number of bytes the single base64 argument decodes to. Any other
 * argument count raises ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;

class TibcoBase64LengthFunction extends AbstractDoubleTypeFunctionExpr {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			{
				init();
			}
			
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new TibcoBase64LengthFunction(name, args);
			}
			
			private final void init() {
			}
		};
	}
	
	
	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		byte[] array;
		try {
			// An evaluation failure is rewrapped as DynamicArgumentError for argument 0.
			array = m_args[0].base64BinaryValue(focus, context);
		}
		catch (ExprException ee) {
			throw new DynamicArgumentError(0,m_name,ee);
		}
		// A four-character base64 value with no padding decodes to 3 bytes, so this returns 3.0.
		return array.length;
	}
	
	private TibcoBase64LengthFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

}
