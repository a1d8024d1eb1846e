package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.helpers.ExprPlanHelpers;

import org.xml.sax.SAXException;

/**
 * A base class for expressions implementing functions.
 * 
 * @see Expr Expr
 * @see FunctionCallExprConstructor FunctionCallExprConstructor
 */
abstract class FunctionCallBase extends XmlSequencePullExpr {
	
	/**
	 * The function name.
	 */
	protected final ExpandedName	functionName;
	
	/**
	 * The function arguments.
	 */
	protected final Expr[]			arguments;

	/**
	 * Constructor
	 * @param functionName - name of function.
	 * @param arguments - the arguments.
	 */
	public FunctionCallBase(ExpandedName functionName, Expr[] arguments) {
		// The arguments array is kept as given, so link, showplan and the argument readers all see
		// the same Expr instances.
		this.functionName = functionName;
		this.arguments = arguments;
	}

	/**
	 * Linking recurses into every argument, so nested expressions are linked along with the call.
	 */
	public final void link(ExprLinkContext context) {
		for (int i = 0; i < this.arguments.length; i++) {
			this.arguments[i].link(context);
		}
	}
	
	/**
	 * Render the plan.
	 * @param handler the SAX event handler.
	 * @param format the rendition requirements.
	 * @exception SAXException raised by the handler.
	 */
	public final void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
		ExprPlanHelpers.showFunctionPlan(getClass(), functionName, arguments, handler, format);
	}
	
	/**
	 * Read the specified argument as an <code>int</code>.
	 * 
	 *   
	 * @param argNumber
	 * @return the <code>int</code> value of the argument.
	 * @throws ExprException
	 * 		FunctionCallExceptionDynamicErrorInArgument if expression raises an exception.
	 * 		FunctionCallExceptionIllegalArgument if a NullPointerException is encountered.
	 * @see Expr#intValue(ExprFocus,ExprContext)
	 */
	protected int intArg(int argNumber, ExprFocus focus, ExprContext context) throws ExprException {
		// argNumber is not range-checked here, so callers must check the argument count first. An
		// out-of-range index propagates as ArrayIndexOutOfBoundsException.
		try {
			return arguments[argNumber].intValue(focus, context);
		} catch (ExprException e) {
			// Evaluation errors are wrapped with the zero-based argument index and the function
			// name.
			throw new FunctionCallExceptionDynamicErrorInArgument(argNumber, functionName, e);
		} catch (NullPointerException e) {
			// A NullPointerException raised while evaluating the argument is reported as an
			// illegal argument of this function instead of escaping as a runtime exception.
			throw new FunctionCallExceptionIllegalArgument(functionName, e);
		}
	}
	
	/**
	 * Read the specified argument as a <code>String</code>.
	 * @param argNumber
	 * @return the <code>String</code> value of the argument.
	 * @throws ExprException
	 * @see ArgumentEvaluator#stringArg(Expr[], int, ExprFocus, ExprContext, ExpandedName)
	 */
	protected String stringArg (int argNumber, ExprFocus focus, ExprContext context) throws ExprException {		
		return FunctionArgs.evalString(arguments, argNumber, focus, context, functionName);
	}

	/**
	 * Read the specified argument as a <code>XmlSequence</code>.
	 * @param argNumber
	 * @return the <code>XmlSequence</code> value of the argument.
	 * @throws ExprException
	 *             <code>FunctionCallExceptionDynamicErrorInArgument</code> If
	 *             expression raises an exception
	 */
	protected XmlSequence sequenceArg(int argNumber, ExprFocus focus, ExprContext context) throws ExprException {
		
		try {
			// The argument is evaluated as a sequence without atomizing, so nodes and empty
			// results come through unchanged.
			return this.arguments[argNumber].execute(focus, context);
		} catch (ExprException e1) {
			throw new FunctionCallExceptionDynamicErrorInArgument(argNumber, functionName, e1);
		}
	}	
}
