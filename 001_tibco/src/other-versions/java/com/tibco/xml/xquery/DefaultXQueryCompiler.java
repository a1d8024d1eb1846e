/*
 * Compiles expression text or an already parsed tree into a ContextBoundExpr through one shared
 * instance. Text goes through XQueryStaticParser to a resolved module, whose tree takes the tree
 * path: the static arguments become a DefaultStaticContext, ExprFactory builds an Expr from tree
 * and context, and the Expr is linked to the XQueryFunctions library before being wrapped.
 * evalType uses the same static context to compute a result type without compiling.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.channel.variable.helpers.EmptyVariableTypeContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xpath.expr.ExprFactory;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprNode;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.functions.EmptyFunctionRegistry;

class DefaultXQueryCompiler implements XQueryCompiler {

	private static final XQueryCompiler instance = new DefaultXQueryCompiler();

	public static XQueryCompiler getInstance() {
		return instance;
	}

	private DefaultXQueryCompiler() {
	}

	public SmSequenceType evalType(ExprNode tree, XQueryStaticArgs args, ExprEnvironment env) {
		ExprContext2 sec = toStaticContext(args);
		return tree.evalType(sec, env);
	}

	public XQueryExpr compile(String expression, XQueryStaticArgs args) throws SyntaxException {
		if (expression == null) {
			throw new IllegalArgumentException("expression is null");
		} else if (args == null) {
			throw new IllegalArgumentException("args is null");
		} else {
			try {
				final XQueryModuleResolver parser = XQueryStaticParser.getInstance();
				final ResolvedModule module = parser.resolveModule(expression, args);
				final ExprNode tree = module.getTree();
				return compile(tree, args);
			} catch (XQueryParserException xpe) {
				// Parser failures keep their own expression and text range; any ExprException
				// raised while building the tree is reported against the whole input at position
				// 0, which SyntaxException turns into the span 1 to 1.
				throw new SyntaxException(xpe.getExpression(), xpe.getRange(), xpe.getMessage());
			} catch (ExprException xe) {
				throw new SyntaxException(expression, 0, xe.getMessage());
			}
		}
	}

	public XQueryExpr compile(ExprNode tree, XQueryStaticArgs args) throws ExprException {
		if (tree == null) {
			throw new IllegalArgumentException("tree is null");
		} else if (args == null) {
			throw new IllegalArgumentException("senv is null");
		} else {
			final ExprContext2 context = toStaticContext(args);
			final Expr expr = ExprFactory.getInstance().createExpr(tree, context);
			expr.link(XQueryFunctions.getInstance());
			return new ContextBoundExpr(expr);
		}
	}

	/**
	 * Replaces a null convention, prefix resolver, variable provider or function resolver with its
	 * default; the focus type is passed on as is, so a null one makes the DefaultStaticContext
	 * constructor throw a NullPointerException, which the ExprException handler in compile(String,
	 * ...) does not catch.
	 */
	private static ExprContext2 toStaticContext(XQueryStaticArgs args) {

		XmlConvention convention = args.getXmlConvention();
		if (convention == null) {
			convention = XQueryConvention.getInstance();
		}

		PrefixToNamespaceResolver namespaceResolver = args.getPrefixToNamespaceResolver();
		if (namespaceResolver == null) {
			namespaceResolver = PrefixResolvers.defaultResolver();
		}

		VariableTypeProvider variables = args.getInScopeVariables();
		if (variables == null) {
			variables = EmptyVariableTypeContext.INSTANCE;
		}

		FunctionResolver functions = args.getInScopeFunctions();
		if (functions == null) {
			functions = EmptyFunctionRegistry.getInstance();
		}

		return new DefaultStaticContext(args.getFocusType(), convention, args.isLegacyMode(), args.getMajorVersion(),
				args.getMinorVersion(), namespaceResolver, variables, functions);
	}
}
