/*
 * Stands for a call to a named function with argument expressions, but evaluates nothing itself.
 * link first links every argument, then asks the link context for the expression that implements
 * the name with those arguments, and stores it. After that, every plan and evaluation method
 * forwards unchanged to the stored expression. link must run first: until it succeeds,
 * linkedFunction is null and each forwarding method throws IllegalStateException naming the
 * function.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

// The function call expression is resolved at link time and delegates all evaluation
// to the linked function expression.
final class FunctionCallExpr implements Expr {

	/**
	 * Name used to resolve the function at link time and to label linkage errors.
	 */
	private final ExpandedName functionName;
	/**
	 * Argument expressions, kept as the array given and passed as is to the link context.
	 */
	private final Expr[] arguments;
    
	/**
	 * Not final because it is assigned only in link, after construction; it is null until link
	 * succeeds.
	 */
	private Expr linkedFunction;
	
    /**
     * Nothing is checked here; a null argument array fails only when link reads its length.
     */
    public FunctionCallExpr(ExpandedName newFunctionName, Expr[] newArguments) {
		functionName = newFunctionName;
		arguments = newArguments;
    }
	
	@Override
	public void link(ExprLinkContext linkContext) {
		// Arguments are linked in array order before resolution, so the link context receives
		// already-linked argument expressions.
		for(int i = 0; i < arguments.length; i++) {
			arguments[i].link(linkContext);
		}
		
		// Resolution depends on both the name and the argument array, so the same name can yield
		// different expressions.
		linkedFunction = linkContext.getFunctionCallExpr(functionName, arguments);
		// A failed lookup leaves linkedFunction null, so every later call on this object also
		// throws the same linkage error.
		if (linkedFunction == null) {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}
	
	@Override
	public void showplan(XmlContentHandler ch, ExprPlanFormat planFormat) throws SAXException {
		// Each method below follows the same guard: forward when linked, otherwise throw
		// IllegalStateException instead of returning a default.
		if ( linkedFunction != null) {
			linkedFunction.showplan(ch, planFormat);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			// The result comes straight from the linked expression, with no conversion or caching
			// here.
			return linkedFunction.execute(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler sh) throws ExprException, SAXException	{
		if ( linkedFunction != null) {
			linkedFunction.execute(focus, context, sh);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			return linkedFunction.typedValue(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler sh) throws ExprException, SAXException	{
		if ( linkedFunction != null) {
			linkedFunction.typedValue(focus, context, sh);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			return linkedFunction.effectiveBooleanValue(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			// booleanValue and effectiveBooleanValue are forwarded separately, so their results
			// are exactly the linked expression's.
			return linkedFunction.booleanValue(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			return linkedFunction.doubleValue(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			return linkedFunction.stringValue(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler sh) throws ExprException, SAXException	{
		if ( linkedFunction != null) {
			linkedFunction.stringValue(focus, context, sh);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			return linkedFunction.base64BinaryValue(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			return linkedFunction.hexBinaryValue(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	@Override
	public int intValue(ExprFocus focus, ExprContext context) throws ExprException	{
		if ( linkedFunction != null) {
			return linkedFunction.intValue(focus, context);
		}
		else {
			throw new IllegalStateException(linkageErrorMessage());
		}
	}

	/**
	 * The message is "Function Linkage Error: " followed by functionName.toString().
	 */
	private final String linkageErrorMessage() {
		return "Function Linkage Error".concat(": ").concat(functionName.toString());
	}	
}
