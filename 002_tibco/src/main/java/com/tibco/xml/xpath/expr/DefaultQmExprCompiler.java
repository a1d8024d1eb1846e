/*
 * Turns a parsed query-model expression tree into a tree of executable Expr objects by recursive
 * descent. compileNoLink looks at the runtime type of each node, compiles the node's children
 * first by calling itself, and then builds the matching executable node from the operator, axis or
 * literal value. compile wraps this and links the finished tree once with the shared
 * FunctionLinkContext, while compileNoLink leaves linking to the caller. The QmExprContext is
 * passed through every call; it supplies the in-scope functions and variables and the legacy flag
 * that changes how numeric literals compile, and a for expression extends it with its loop
 * variable. A configuration flag read at class load decides whether an unknown variable name is
 * rejected at compile time.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.XMLSDKConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.XQuery;
import com.tibco.xml.xquery.model.QmAnyItemTestExpr;
import com.tibco.xml.xquery.model.QmAnyNodeTestExpr;
import com.tibco.xml.xquery.model.QmBinaryExpr;
import com.tibco.xml.xquery.model.QmCommentNodeTestExpr;
import com.tibco.xml.xquery.model.QmDecimalLiteralExpr;
import com.tibco.xml.xquery.model.QmDoubleLiteralExpr;
import com.tibco.xml.xquery.model.QmEmptySequenceExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmForExpr;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.xml.xquery.model.QmFunctionResolver;
import com.tibco.xml.xquery.model.QmIntegerLiteralExpr;
import com.tibco.xml.xquery.model.QmItemTestExpr;
import com.tibco.xml.xquery.model.QmLocalNameTestExpr;
import com.tibco.xml.xquery.model.QmNameTestExpr;
import com.tibco.xml.xquery.model.QmNamespaceTestExpr;
import com.tibco.xml.xquery.model.QmNonaryExpr;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.QmParenthesizedExpr;
import com.tibco.xml.xquery.model.QmStarStepExpr;
import com.tibco.xml.xquery.model.QmStepExpr;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;
import com.tibco.xml.xquery.model.QmTernaryExpr;
import com.tibco.xml.xquery.model.QmTextNodeTestExpr;
import com.tibco.xml.xquery.model.QmUnaryExpr;
import com.tibco.xml.xquery.model.QmVariableReferenceExpr;
import com.tibco.xml.xquery.model.QmWildcardNameTestExpr;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;
import com.tibco.xml.xquery.parse.Grammar;

/**
 * Compiles query model expressions into executable expressions.
 */
public final class DefaultQmExprCompiler implements QmExprCompiler, QmExprCompiler2 {

	/**
	 * Sole instance handed out by getInstance; the constructor is private and the class has no
	 * instance fields, so this one object serves every caller.
	 */
	private static DefaultQmExprCompiler INSTANCE = new DefaultQmExprCompiler();

	/**
	 * Read once from XMLSDKConfig when the class loads. When true, resolveVariableReference fails
	 * on a name the context gives no type for; when false, such a name still compiles to a
	 * VariableRefExpr.
	 */
	private static final boolean variableDeclarationRequired;

	static {
		variableDeclarationRequired = XMLSDKConfig.getBooleanProperty(XMLSDKConfig.KEY_XPATH_VARIABLE_DECLARATION_REQUIRED);
	}

	private DefaultQmExprCompiler() {
	}

	public static DefaultQmExprCompiler getInstance() {
		return INSTANCE;
	}

	/**
	 * Convert a query model expression to an executable expression and link it.
	 */
	public Expr compile(final QmExpr expr, final QmExprContext context) throws ExprException {
		// Linking happens once on the whole tree here, after every node is built, because the
		// helpers below only construct nodes and never link them.
		Expr compiled = compileNoLink(expr, context);
		compiled.link(FunctionLinkContext.getInstance());
		return compiled;
	}
	
	public Expr compileNoLink(final QmExpr expr, final QmExprContext context) throws ExprException {
		// The context is checked before the node, so a null context is reported even when the
		// expression is also null.
		if (context == null) {
			throw new NullPointerException(StripQualifiers.strip(QmExprContext.class.getName()));
		}
		// Dispatch goes by instanceof in this fixed order and the first match wins, so a node type
		// that matches more than one check is compiled by the earliest branch; reordering these
		// tests can change which executable class is built.
		if (expr instanceof QmNonaryExpr) {
			return compileNonaryExpr((QmNonaryExpr) expr, context);
		}
		if (expr instanceof QmUnaryExpr) {
			return compileUnaryExpr((QmUnaryExpr) expr, context);
		}
		if (expr instanceof QmBinaryExpr) {
			return compileBinaryExpr((QmBinaryExpr) expr, context);
		}
		if (expr instanceof QmTernaryExpr) {
			return compileTernaryExpr((QmTernaryExpr) expr, context);
		}
		if (expr instanceof QmStarStepExpr) {
			// A star step compiles the same way as a step whose item test is a wildcard name.
			return compileWildcardStep(((QmStarStepExpr) expr).getAxis());
		}
		if (expr instanceof QmForExpr) {
			QmForExpr fe = (QmForExpr) expr;
			// Child 0 is the input sequence and child 1 the return expression; the loop variable
			// name comes from the for node itself.
			return compileForExpr(fe.getVarName(), fe.getQmChildren()[0], fe.getQmChildren()[1], context);
		}
		if (expr instanceof QmFunctionCallExpr) {
			return compileFunctionCall((QmFunctionCallExpr) expr, context);
		}
		if (expr instanceof QmIntegerLiteralExpr) {
			return compileIntegerLiteral(((QmIntegerLiteralExpr) expr).getLiteralValue(), context);
		}
		if (expr instanceof QmDecimalLiteralExpr) {
			return compileDecimalLiteral(((QmDecimalLiteralExpr) expr).getLiteralValue(), context);
		}
		if(expr instanceof QmDoubleLiteralExpr) {
			return compileDoubleLiteral(((QmDoubleLiteralExpr) expr).getLiteralValue(), context);
		}
		if (expr instanceof QmVariableReferenceExpr) {
			return compileVariableReference((QmVariableReferenceExpr) expr, context);
		}
		if (expr instanceof QmParenthesizedExpr) {
			// Parentheses add no node of their own: the single inner child is compiled in their
			// place.
			return compileNoLink(((QmParenthesizedExpr) expr).getQmChildren()[0], context);
		}
		if (expr instanceof QmStepExpr) {
			QmStepExpr step = (QmStepExpr) expr;
			Axis axis = step.getAxis();
			QmItemTestExpr test = step.getItemTest();
			// Each kind of item test selects a step class and passes the axis on unchanged;
			// compileNameStep then splits further by axis.
			if (test instanceof QmNameTestExpr) {
				return compileNameStep(axis, ((QmNameTestExpr) test).getName());
			}
			if (test instanceof QmNamespaceTestExpr) {
				return compileNamespaceStep(axis, ((QmNamespaceTestExpr) test).getNamespace());
			}
			if (test instanceof QmLocalNameTestExpr) {
				return compileLocalNameStep(axis, ((QmLocalNameTestExpr) test).getName());
			}
			if (test instanceof QmWildcardNameTestExpr) {
				return compileWildcardStep(axis);
			}
			if (test instanceof QmAnyItemTestExpr) {
				return compileAnyItemStep(((QmStepExpr) expr).getAxis());
			}
			if (test instanceof QmAnyNodeTestExpr) {
				return compileAnyNodeStep(((QmStepExpr) expr).getAxis());
			}
			if (test instanceof QmTextNodeTestExpr) {
				return compileTextNodeStep(((QmStepExpr) expr).getAxis());
			}
			if (test instanceof QmCommentNodeTestExpr) {
				return compileCommentNodeStep(((QmStepExpr) expr).getAxis());
			}
			// An item test not listed above is reported with the step's class name, not the
			// test's.
			throw new UnsupportedOperationException(expr.getClass().getName());
		}
		// This is reached only after every instanceof test has failed, which is always the case
		// for null, so null gets its own exception here instead of the generic one below.
		if (expr == null) {
			throw new NullPointerException(QmExpr.class.getName());
		}
		throw new UnsupportedOperationException(expr.getClass().getName());
	}

	private Expr compileNonaryExpr(final QmNonaryExpr expr, final QmExprContext context) {

		// String literals and the empty sequence are handled only here; the empty sequence
		// compiles to one shared EmptySequenceExpr instance. A nonary type not listed fails with
		// IllegalArgumentException, unlike the UnsupportedOperationException thrown by
		// compileNoLink.
		if (expr instanceof QmStringLiteralExpr) {
			return compileStringLiteral(((QmStringLiteralExpr) expr).getLiteralValue());
		}
		if (expr instanceof QmIntegerLiteralExpr) {
			return compileIntegerLiteral(((QmIntegerLiteralExpr) expr).getLiteralValue(), context);
		}
		if(expr instanceof QmDecimalLiteralExpr) {
			return compileDecimalLiteral(((QmDecimalLiteralExpr) expr).getLiteralValue(), context);
		}
		if (expr instanceof QmDoubleLiteralExpr) {
			return compileDoubleLiteral(((QmDoubleLiteralExpr) expr).getLiteralValue(), context);
		}
		if (expr instanceof QmEmptySequenceExpr) {
			return EmptySequenceExpr.getInstance();
		}
		
		throw new IllegalArgumentException(expr.getClass().getName());
	}

	private Expr compileUnaryExpr(final QmUnaryExpr expr, final QmExprContext context) throws ExprException {

		// The operand is compiled before the operator is checked, so an operand error is reported
		// ahead of an unknown operator.
		final Expr scalar0 = compileNoLink(expr.getQmChildren()[0], context);
		final QmOperator op = expr.getOperator();

		// Create a new expression object and return.
		if (QmOperator.UnaryPlus == op) {
			// Unary plus is not dropped: the operand is wrapped in a NumberExpr.
			return new NumberExpr(scalar0);
		}
		if (QmOperator.UnaryMinus == op) {
			return new UnaryMinusExpr(scalar0);
		}
		throw new IllegalArgumentException(op.toString());
	}

	/**
	 * Compiles a binary expression (comparison, arithmetic, boolean, path, predicate and sequence operators).
	 * 
	 * @param expr The binary expression to compile.
	 * @param context The QmExprContext.
	 * 
	 * @return An executable Expr.
	 * 
	 * @throws ExprException
	 */
	private Expr compileBinaryExpr(final QmBinaryExpr expr, final QmExprContext context) throws ExprException {

		final QmExpr lhs = expr.getQmChildren()[0];
		final QmExpr rhs = expr.getQmChildren()[1];
		
		// Both operands are compiled, left then right, before the operator is examined; the same
		// pair of compiled operands is handed to whichever node the operator selects.
		final Expr lhsExpr = compileNoLink(lhs, context);
		final Expr rhsExpr = compileNoLink(rhs, context);
		
		final QmOperator op = expr.getOperator();

		// Create a new expression object and return.
		if (QmOperator.Equals == op) {
			// The six general comparisons share GeneralComparison and differ only in the
			// ComparisonOperator, which getComparisonOperator looks up from the production codes
			// 207 to 212.
			return new GeneralComparison(lhsExpr, rhsExpr, getComparisonOperator(207));
		}
		if (QmOperator.NotEquals == op) {
			return new GeneralComparison(lhsExpr, rhsExpr, getComparisonOperator(208));
		}
		if (QmOperator.Lt == op) {
			return new GeneralComparison(lhsExpr, rhsExpr, getComparisonOperator(209));
		}
		if (QmOperator.LtEquals == op) {
			return new GeneralComparison(lhsExpr, rhsExpr, getComparisonOperator(210));
		}
		if (QmOperator.Gt == op) {
			return new GeneralComparison(lhsExpr, rhsExpr, getComparisonOperator(211));
		}
		if (QmOperator.GtEquals == op) {
			return new GeneralComparison(lhsExpr, rhsExpr, getComparisonOperator(212));
		}
		// Fortran-style operators get their own expression classes instead of
		// GeneralComparison.
		if (QmOperator.FortranEq == op) {
			return new EqualExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.FortranNe == op) {
			return new NotEqualExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.FortranLt == op) {
			return new LessThanExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.FortranLe == op) {
			return new LessEqualExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.FortranGt == op) {
			return new GreaterThanExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.FortranGe == op) {
			return new GreaterEqualExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Plus == op) {
			return new AddExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Minus == op) {
			return new SubtractExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Multiply == op) {
			return new MultiplyExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Div == op) {
			return new DivideExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Mod == op) {
			return new ModExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.And == op) {
			return new AndExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Or == op) {
			return new OrExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Slash == op) {
			// The flag passed to PathExpr comes from the query-model nodes, not the compiled ones.
			// It is true when the left side spans several levels or the right side traverses
			// outside the subtree; for a simple a/b where neither holds, it is false.
			return new PathExpr(lhsExpr, rhsExpr, lhs.isMultiLevel() || rhs.hasNonSubTreeTraversal());
		}
		if (QmOperator.SlashSlash == op) {
			// a//b is built as (a / descendant-or-self) / b, with the flag forced to true on both
			// PathExpr nodes.
			PathExpr path1 = new PathExpr(lhsExpr, DescendantOrSelfExpr.getInstance(), true);
			PathExpr path2 = new PathExpr(path1, rhsExpr, true);
			return path2;
		}
		if (QmOperator.Predicate == op) {
			return new PredicateExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Comma == op) {
			return new SequenceConcatExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.To == op) {
			return new RangeExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Union == op) {
			// Union and the vertical bar both become a UnionExpr.
			return new UnionExpr(lhsExpr, rhsExpr);
		}
		if (QmOperator.Vbar == op) {
			return new UnionExpr(lhsExpr, rhsExpr);
		}
		throw new UnsupportedOperationException(op.toString());
	}

	private Expr compileTernaryExpr(final QmTernaryExpr expr, final QmExprContext context) throws ExprException {
		final QmExpr e0 = expr.getQmChildren()[0];
		final QmExpr e1 = expr.getQmChildren()[1];
		final QmExpr e2 = expr.getQmChildren()[2];
		// All three children are compiled in order before the operator is checked. Only If is
		// supported, and the children reach ConditionalExpr in the same order.
		final Expr expr0 = compileNoLink(e0, context);
		final Expr expr1 = compileNoLink(e1, context);
		final Expr expr2 = compileNoLink(e2, context);
		final QmOperator op = expr.getOperator();

		if (QmOperator.If == op) {
			return new ConditionalExpr(expr0, expr1, expr2);
		}

		throw new UnsupportedOperationException(op.toString());
	}

	/**
	 * This method returns the comparison operator for the given grammar production.
	 * 
	 * @param operator The integer value of the operator.
	 * 
	 * @return The comparison operator specified.
	 */
	private static ComparisonOperator getComparisonOperator(final int operator) {
		// Maps the production codes used by compileBinaryExpr to shared comparison operator
		// instances; for example, 209 gives LessThanOperator. Any other code fails, with the
		// grammar's text for that production as the message.
		switch (operator) {
			case 207:
				return ValueEqualityExpr.getInstance();
			case 208:
				return NotEqualsOperator.getInstance();
			case 209:
				return LessThanOperator.getInstance();
			case 210:
				return LessOrEqualOp.getInstance();
			case 211:
				return GreaterThanComparator.getInstance();
			case 212:
				return GreaterThanOrEqualOperator.getInstance();
			default:
				throw new IllegalArgumentException(Grammar.getInstance().grammar(operator));
		}
	}

	private Expr compileNameStep(Axis axis, ExpandedName expandedName) {
		// Child, descendant, following-sibling and preceding-sibling axes get dedicated name
		// classes; every other axis falls back to IterableNameExpr, which carries the axis with
		// it.
		if (Axis.CHILD == axis) {
			return new ChildNameExpr(expandedName);
		}
		if (Axis.DESCENDANT == axis) {
			return new DescendantNameExpr(expandedName);
		}
		if (Axis.FOLLOWING_SIBLING == axis) {
			return new FollowingSiblingNameExpr(expandedName);
		}
		if (Axis.PRECEDING_SIBLING == axis) {
			return new PrecedingSiblingNameExpr(expandedName);
		}
		return new IterableNameExpr(expandedName, axis);
	}

	private Expr compileNamespaceStep(Axis axis, String namespace) {
		return new NamespaceStep(namespace, axis);
	}

	private Expr compileLocalNameStep(Axis axis, String localName) {
		return new LocalNameWildcardExpr(localName, axis);
	}

	private Expr compileWildcardStep(Axis axis) {
		return new NamedNodeAxisExpr(axis);
	}

	private Expr compileTextNodeStep(Axis axis) {
		return new TextAxisExpr(axis);
	}

	private Expr compileCommentNodeStep(Axis axis) {
		return new CommentAxisExpr(axis);
	}
	
	private static Expr compileAnyNodeStep(Axis axis) {
		// The parent axis with a node test uses the shared ParentExpr; all other axes get a new
		// IterableNodeAxisExpr.
		if (Axis.PARENT == axis) {
			return ParentExpr.getInstance();
		}
		return new IterableNodeAxisExpr(axis);
	}
	
	private static Expr compileAnyItemStep(Axis axis) {
		return new IterableItemAxisExpr(axis);
	}

	/**
	 * The input is compiled in the caller's context, so the loop variable is not visible there.
	 * Only the return expression is compiled in a derived context that adds the variable typed as
	 * SMDT.REPEATING_ITEM, so references to it pass the declaration check when that check is
	 * enforced.
	 */
	private Expr compileForExpr(final ExpandedName var, final QmExpr inputQm, final QmExpr returnQm, final QmExprContext context)
			throws ExprException {
		// Compile the input into an expression.
		final Expr inputExpr = compileNoLink(inputQm, context);

		// Compile the return expression with the loop variable in scope.
		final Expr returnExpr = compileNoLink(returnQm, DefaultQmExprContextFactoryFactory.getInstance()
					.createWithNewVariable(var, SMDT.REPEATING_ITEM, context));

		// Return the for expression.
		return new ForExpr(var, inputExpr, returnExpr);
	}

	private Expr compileFunctionCall(QmFunctionCallExpr fce, QmExprContext context) throws ExprException {
		final QmExpr[] qmArgs = fce.getQmChildren();
		final int qmArgsCount = qmArgs.length;
		final Expr[] exprArgs = new Expr[qmArgsCount];

		QmFunctionResolver functions = context.getInScopeFunctions();
		// Functions are looked up by name and by the number of arguments written, so the same name
		// with a different count can resolve to a different function or to none.
		QmFunction function = functions.getFunction(fce.getName(), qmArgsCount);

		if (function == null) {
			throw new ExprException(XQuery.getDisplayQNameElseExpandedForm(fce.getName())
					+ " function with " + qmArgsCount + " argument(s) is not in scope.");
		}

		// The function is found and the argument count validated before any argument is compiled,
		// so an unknown function is reported even when its arguments would also fail. The
		// resulting FunctionCallExpr keeps only the name and the compiled arguments, not the
		// resolved function.
		checkArgumentCount(qmArgsCount, function, fce.getName());

		for (int i = 0; i < qmArgsCount; i++) {
			exprArgs[i] = compileNoLink(qmArgs[i], context);
		}
		
		return new FunctionCallExpr(fce.getName(), exprArgs);
	}

	private void checkArgumentCount(int qmArgsCount, QmFunction function, ExpandedName functionName) throws ExprException {
		// Example: a function with minimum 1 and maximum 2 rejects 0 arguments at the first test
		// and 3 at the second. When the last argument repeats there is no upper bound, so 3 or 30
		// arguments pass.
		if (qmArgsCount < function.getMinimumNumArgs()) {
			throw new ExprException(XQuery.getDisplayQNameElseExpandedForm(functionName) + " function with " + qmArgsCount
					+ " argument(s)" + " is not in scope."
					+ " The minimum number of arguments is " + function.getMinimumNumArgs() + ".");
		}
		if (!function.getLastArgRepeats() && qmArgsCount > function.getMaximumNumArgs()) {
			throw new ExprException(XQuery.getDisplayQNameElseExpandedForm(functionName) + " function with " + qmArgsCount
					+ " argument(s)" + " is not in scope."
					+ " The maximum number of arguments is " + function.getMaximumNumArgs() + ".");
		}
	}

	private Expr compileIntegerLiteral(final XsInteger literalValue, final QmExprContext context) {
		// In legacy mode every numeric literal becomes a DoubleLiteralExpr, with integers and
		// decimals first cast to double, so 3 and 3.5 both evaluate as doubles; otherwise each
		// literal keeps its own type.
		if (context.isLegacyMode()) {
			return new DoubleLiteralExpr(literalValue.castAsDouble());
		}
		return new IntegerLiteralExpr(literalValue);
	}

	private Expr compileDecimalLiteral(final XsDecimal literalValue, final QmExprContext context) {
		if (context.isLegacyMode()) {
			return new DoubleLiteralExpr(literalValue.castAsDouble());
		}
		return new DecimalConstantExpr(literalValue);
	}
	
	private Expr compileDoubleLiteral(final XsDouble literalValue, final QmExprContext context) {
		if (context.isLegacyMode()) {
			return new DoubleLiteralExpr(literalValue);
		}
		return new DoubleConstantExpr(literalValue);
	}

	private Expr compileStringLiteral(final XsString literalValue) {
		return new StringLiteralExpr(literalValue);
	}

	/**
	 * This function resolves variable references.
	 * 
	 * @param expr The variable reference expression.
	 * @param context The QmExprContext.
	 * 
	 * @return An Expr with context awareness of variables.
	 */
	private Expr compileVariableReference(final QmVariableReferenceExpr expr, final QmExprContext context) throws ExprException {
		return resolveVariableReference(expr.getVarName(), context);

	}

	/**
	 * This function resolves variable references.
	 * 
	 * @param expandedName The variable name and namespace.
	 * @param context The QmExprContext.
	 * 
	 * @return An Expr with context awareness of variables.
	 */
	private Expr resolveVariableReference(final ExpandedName expandedName, final QmExprContext context) throws ExprException {
		// The type lookup serves only as an existence check: the returned VariableRefExpr holds
		// just the name, and varType is not stored in it.
		final SmSequenceType varType = context.getInScopeVariables().getVariableType(expandedName);
		if (variableDeclarationRequired && varType == null) {
			throw new ExprException("variable reference with expanded-QName '" + expandedName + "' is not in scope.");
		}
		return new VariableRefExpr(expandedName);
	}

}
