/*
 * Compiles XQuery text, or an already parsed QmExpr tree, into an executable XQueryExpr and
 * computes static result types. Text goes through DefaultXQueryParser to a QmExpr.
 * DefaultQmExprCompiler then turns that tree into an unlinked Expr, the Expr is linked against
 * XQueryFunctions, and the result is wrapped in XQueryExprImpl. Compilation and evalType both
 * build their static context from XQueryStaticArgs through one helper that fills null settings
 * with defaults.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.channel.variable.helpers.EmptyStaticVariableContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xpath.expr.DefaultQmExprCompiler;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;
import com.tibco.xml.xquery.model.function.EmptyFunctionResolver;

/**
 * Provide access to evaluate syntax, and return static type of an expresson.
 * 
 */
class XQueryCompilerImpl implements XQueryCompiler {
	
	/**
	 * The class has no other fields, so one shared instance serves every caller. The private
	 * constructor makes getInstance the only way to obtain it.
	 */
	private final static XQueryCompiler instance = new XQueryCompilerImpl();
	private XQueryCompilerImpl() {}
	public static XQueryCompiler getInstance() {
		return instance;
	}

	/**
     * Determine the static evaluation type for the given expression.
     * @see com.tibco.xml.xquery.XQueryCompiler#evalType(com.tibco.xml.xquery.model.QmExpr, com.tibco.xml.xquery.XQueryStaticArgs, com.tibco.xml.xquery.model.QmEvalTypeInfo)
	 */
	public SmSequenceType evalType(QmExpr expr, XQueryStaticArgs args, QmEvalTypeInfo evalTypeInfo) {
		// Builds the same defaulted static context that compile creates from these args, then asks
		// the expression tree for its type under it.
		return expr.evalType(createQmExprContext(args), evalTypeInfo);
	}

	/**
	 * @see com.tibco.xml.xquery.XQueryCompiler#compile(java.lang.String, com.tibco.xml.xquery.XQueryStaticArgs)
	 */
	public XQueryExpr compile(final String expression, XQueryStaticArgs args) throws SyntaxException {
		if (expression == null) {
			throw new IllegalArgumentException("expression is null");
		}
		if (args == null) {
			throw new IllegalArgumentException("args is null");
		}
		try {
			// The parsed bundle is unwrapped to its QmExpr and passed to the tree overload, so
			// both parse errors and compile errors surface in this method.
			return compile(DefaultXQueryParser.getInstance().parse(expression, args).getExpression(), args);
		} catch (XQueryParserException e) {
			// Parser errors keep the offending expression text and its range, so callers can point
			// at the bad token.
			throw new SyntaxException(e.getExpression(), e.getRange(), e.getMessage());
		} catch (ExprException e) {
			// Compile errors carry no position, so the whole expression is reported with offset 0.
			throw new SyntaxException(expression, 0, e.getMessage());
		}
	}

	/**
	 * @see com.tibco.xml.xquery.XQueryCompiler#compile(com.tibco.xml.xquery.model.QmExpr, com.tibco.xml.xquery.XQueryStaticArgs)
	 */
	public XQueryExpr compile(final QmExpr expr, XQueryStaticArgs args) throws ExprException {
		if (expr == null) {
			throw new IllegalArgumentException("tree is null");
		}
		if (args == null) {
			throw new IllegalArgumentException("senv is null");
		}
		QmExprContext context = createQmExprContext(args);
		// Compiling and linking are separate steps. The tree is first compiled without resolving
		// references, and then link resolves variable and function references against
		// XQueryFunctions.
		Expr expression = DefaultQmExprCompiler.getInstance().compileNoLink(expr, context);
		expression.link(XQueryFunctions.getInstance());
		return new XQueryExprImpl(expression);
	}

	/**
	 * Create an <code>QmExprContext</code> instance encapsulating the supplied static arguments.
	 *
	 * @param args  <code>XQueryStaticArgs</code> supplying the static properties of the XQuery
	 * compilation. Must not be null.
	 * @return an <code>QmExprContext</code>. Never null.
	 */
    private static QmExprContext createQmExprContext(XQueryStaticArgs args) {
    	// Each optional static setting falls back to a default when args leaves it null: the
    	// default XML convention, the XML namespace prefix resolver, an empty variable context and
    	// an empty function resolver. Focus type, legacy mode and version numbers are passed
    	// through unchanged.
    	XmlConvention xmlConvention = args.getXmlConvention();
    	if (xmlConvention == null) {
    		xmlConvention = DefaultXmlConvention2.getInstance();
    	}
    	PrefixToNamespaceResolver prefixToNamespaceResolver = args.getPrefixToNamespaceResolver(); 
    	if (prefixToNamespaceResolver == null) {
    		prefixToNamespaceResolver = XmlNamespacePrefixResolver.getInstance();
    	}
    	StaticVariableProvider inScopeVariables = args.getInScopeVariables();
    	if (inScopeVariables == null) {
    		inScopeVariables = EmptyStaticVariableContext.SINGLETON;
    	}
    	QmFunctionResolver inScopeFunctions = args.getInScopeFunctions();
    	if (inScopeFunctions == null) {
    		inScopeFunctions = EmptyFunctionResolver.getInstance();
    	}
		QmExprContext xpe =
			new StaticExprContext(
					args.getFocusType(),
					xmlConvention, 
					args.isLegacyMode(), 
					args.getMajorVersion(), 
					args.getMinorVersion(), 
					prefixToNamespaceResolver, 
					inScopeVariables, 
					inScopeFunctions);
		return xpe;		
    }	
   	
}
