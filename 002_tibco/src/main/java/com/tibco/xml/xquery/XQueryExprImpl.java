/*
 * Wraps a compiled Expr and evaluates it against dynamic arguments supplied on each call. Each
 * evaluation method checks its focus and arguments for null, builds a new ExprContext from the
 * arguments and delegates to the matching Expr method. The only field is the wrapped expression,
 * so nothing from one evaluation carries into the next. The context combines four parts: a binding
 * environment built on the arguments' XmlResolver, a binding context over the arguments
 * themselves, the load-config node test, and a lexical context holding the XmlBaseContext.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.helpers.DefaultExprContext2;

final class XQueryExprImpl implements XQueryExpr {

    private final Expr expr;

    /**
     * A null expression is rejected here, so none of the evaluation methods has to check it.
     */
    XQueryExprImpl(Expr expr) {
        if (expr == null) {
            throw new IllegalArgumentException(Expr.class.getName());
        }
        this.expr = expr;
    }

    /**
     * A null focus or null arguments raise NullPointerException, named after the missing type,
     * before any context is built.
     */
    public XmlSequence execute(ExprFocus focus, XQueryDynamicArgs dynamicArgs) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        ExprContext context = createExprContext(dynamicArgs);
        return expr.execute(focus, context);
    }

    public XmlTypedValue typedValue(ExprFocus focus, XQueryDynamicArgs dynamicArgs) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        ExprContext context = createExprContext(dynamicArgs);
        return expr.typedValue(focus, context);
    }

    /**
     * Unlike the other evaluation methods here, a null focus or null arguments raise
     * IllegalArgumentException rather than NullPointerException.
     */
    public boolean booleanValue(ExprFocus focus, XQueryDynamicArgs dynamicArgs) throws ExprException {
        if (focus == null) {
            throw new IllegalArgumentException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null) {
            throw new IllegalArgumentException(XQueryDynamicArgs.class.getName());
        }
        ExprContext context = createExprContext(dynamicArgs);
        return expr.booleanValue(focus, context);
    }

    public double doubleValue(ExprFocus focus, XQueryDynamicArgs dynamicArgs) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        ExprContext context = createExprContext(dynamicArgs);
        return expr.doubleValue(focus, context);
    }

    public String stringValue(ExprFocus focus, XQueryDynamicArgs dynamicArgs) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        ExprContext context = createExprContext(dynamicArgs);
        return expr.stringValue(focus, context);
    }

    /**
     * Converting the result to bytes is left entirely to the wrapped expression; this method only
     * supplies the context.
     */
    public byte[] base64BinaryValue(ExprFocus focus, XQueryDynamicArgs dynamicArgs) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        ExprContext context = createExprContext(dynamicArgs);
        return expr.base64BinaryValue(focus, context);
    }

    public byte[] hexBinaryValue(ExprFocus focus, XQueryDynamicArgs dynamicArgs) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        ExprContext context = createExprContext(dynamicArgs);
        return expr.hexBinaryValue(focus, context);
    }

    public int intValue(ExprFocus focus, XQueryDynamicArgs dynamicArgs) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null) {
        	throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        ExprContext context = createExprContext(dynamicArgs);
        return expr.intValue(focus, context);
    }
    
    /**
     * Create an <code>ExprContext</code> instance representing the current dynamic context. 
     * 
     * @param args  <code>XQueryDynamicArgs</code> supplying the dynamic arguments of the evaluation.
     * @return an ExprContext for evaluation.
     */
	private ExprContext createExprContext(final XQueryDynamicArgs args) {
		// The dynamic args contract allows a null resolver, and it is handed to BindingEnvironment
		// as given.
		XmlResolver resolver = args.getXmlResolver();
		BindingEnvironment bindingEnvironment = new BindingEnvironment(resolver); 
        // The binding context wraps the whole argument object, not just its VariableProvider.
        DynamicBindingContext bindingContext = new DynamicBindingContext(args);
        DefaultExprContext2 context = new DefaultExprContext2(null, args.getLoadConfig(), bindingEnvironment, bindingContext);
        // Legacy mode is switched on for every evaluation, whatever legacy flag the static args
        // carried at compile time.
        context.setLegacyMode(true);
    	// The lexical context is rebuilt on each call from the current arguments, so a base
    	// context set between calls takes effect on the next evaluation.
    	context.setLexicalContext(createLexicalContext(args));
    	return context;
	}
	
    /**
     * Pack the static base URI into a generic lexical context.
     * @return the lexical context
     */
	private static XmlLexicalContext createLexicalContext(XQueryDynamicArgs args) {
        // The XmlBaseContext is wrapped exactly as returned, including null when the caller never
        // set one.
        XmlLexicalContext lexicalContext = new BaseContextLexicalContext(args.getXmlBaseContext());
        return lexicalContext;
    }
}
