/*
 * Compiles a parser's token tree into expression objects made by a shared factory. When a sink is
 * given, it also builds a printer for each expression that records the terminal tokens found
 * around and between that expression's parts. compile walks the top-level tokens and hands the one
 * non-terminal to compileExpr, which picks a compile method by token type; those methods call
 * compileExpr again for their sub-expressions. Each compile method sorts terminal tokens into
 * buffers according to which structural child it has passed, then assigns the buffers to numbered
 * printer slots before attaching the printer. The sink and the printer registry are instance
 * fields reset by each compile call and read by every nested method, so calls on one instance must
 * not overlap.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.helpers.ResolveQNameSupport;
import com.tibco.xml.xquery.TextSpan;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.XQueryVocabulary;
import com.tibco.xml.xquery.builder.ComponentHandlerBase;
import com.tibco.xml.xquery.expr.impl.ExprFactoryProvider;
import com.tibco.xml.xquery.printer.BinaryPrinter;
import com.tibco.xml.xquery.printer.DefaultPrinterRegistry;
import com.tibco.xml.xquery.expr.ExprTypeTag;
import com.tibco.xml.xquery.printer.FunctionCallPrinter;
import com.tibco.xml.xquery.printer.PrinterRegistry;
import com.tibco.xml.xquery.printer.StepPrinter;
import com.tibco.yap.LinkedNodeStack;
import com.tibco.yap.NodeIterator;
import com.tibco.yap.NodeStack;
import com.tibco.yap.Token;
import com.tibco.yap.TokenBuffer;
import com.tibco.yap.Vocabulary;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Compiles the parsed tokens of an expression into expression objects.  The terminal tokens
 * around each expression are collected into buffers; when an attacher is given, they are handed
 * to printers which are attached to the compiled expressions.
 */
public class RefHandler {
	
	/**
	 * The two characters unquoteString accepts as the opening delimiter. The closing character
	 * must match the opening one.
	 */
	private static final char SINGLE_QUOTE = '\'';
    private static final char DOUBLE_QUOTE = '"';

    /**
     * Set by each compile call. attachSubscriber hands every expression and its printer to this
     * sink, so it must be non-null whenever annotations is non-null; compile sets both from the
     * same argument.
     */
    private ExprAttacher exprSink = null;
    /**
     * Obtained once per instance. Every expression node and node test in this class is created
     * through it.
     */
    private final ExprFactory factory = ExprFactoryProvider.getInstance();
    /**
     * Replaced by a fresh registry on each compile call that has a sink, and null otherwise. Every
     * compile method tests it before asking for a printer, so with no sink no printer is built or
     * attached.
     */
    private PrinterRegistry annotations = null;
    /**
     * compile passes this resolver down through compileExpr, and every name and prefix resolution
     * below uses it.
     */
    private final PrefixToNamespaceResolver namespaceResolver;
	private final XmlConvention convention;
    /**
     * Sorts token types into three groups. isTerminal types are pushed into buffers, and
     * isOperator types are compiled as sub-expressions through compileExpr. Every other type is
     * structural and is handled by each method's own switch, where unknown types throw.
     */
    private final Vocabulary tokenKinds = new XQueryVocabulary(2, 0);
    /**
     * When true, integer and decimal literal text is parsed into Double instead of BigInteger or
     * BigDecimal. Double literals are parsed into Double either way.
     */
    private final boolean doubleNumbers;
    
    /**
     * Cached class whose name is reported when no expression was compiled.
     */
    private static Class qmExprClass;

    /**
     * Compiles the single expression among the given tokens.
     *
     * @param s the tokens to compile.
     * @param sink receives each compiled expression together with its printer; if null, no
     * printers are made.
     * @param postfix receives the terminal tokens before the expression.
     * @param comments receives the terminal tokens after the expression.
     */
    public Expr compile(NodeStack s, ExprAttacher sink, TokenBuffer postfix, TokenBuffer comments)
    	throws ExprRangeException {
    	
    	// Both fields are replaced on every call, so an earlier call's sink or registry never
    	// leaks into this compilation.
    	exprSink = sink;
    	annotations = sink != null ? new DefaultPrinterRegistry() : null;

        Expr rval = null;
        // Terminals before the first non-terminal go to postfix and terminals after it go to
        // comments. For example, children [t1, X, t2] put t1 in postfix, compile X, and put t2 in
        // comments.
        NodeIterator scan = s.iterator();
        
        while (scan.hasNext()) {
        	Token o = scan.next();
        	if (tokenKinds.isTerminal(o.getType())) {
	        	if (rval == null)
	        		postfix.push(o);
	        	else
	        		comments.push(o);
			}
			else {
				// Only one non-terminal is allowed at the top level. A second one throws a
				// RuntimeException with no message.
				if (rval != null)  {
	        		throw new RuntimeException();
	        	}
	        	else {
	        		// postfix and comments are passed down as the outer buffers. Terminals that
	        		// nested methods find at the outer edges of the expression are therefore
	        		// appended to them as well.
	        		rval = compileExpr(o, postfix, comments, namespaceResolver, convention);
	        	}
			}
        }
        // Null when the stack held no non-terminal, for example when it is empty or holds only
        // terminals.
        return rval;
    }

	/**
	 * Compile an expression, and return the expression which is indicative of it.
	 * 
	 * @param parent the token of the expression.
	 * @param s1 receives the terminal tokens before the expression.
	 * @param s2 receives the terminal tokens after the expression.
	 */
	private Expr compileExpr(Token parent, TokenBuffer s1, TokenBuffer s2, PrefixToNamespaceResolver resolver, XmlConvention convention)
		throws ExprRangeException {
		// Each token type selects the compile method that handles it. Any type not listed throws
		// UnsupportedOperationException carrying the token's description.
		switch (parent.getType()) {	
    		case 124:
    			return compileConditional(parent, s1, s2, resolver, convention);
    			
    		case 57:
    			return compileTypeswitch(parent, s1, s2, resolver, convention);
    			
    		case 121:
    			return compileIfThenElse(parent, s1, s2, resolver, convention);
    			
    		case 30:
    			return compileCaseClause(parent, s1, s2);
    			
    		case 126:
    			return compileFunctionCall(parent, s1, s2, resolver, convention);
    
    		// Literal methods receive only the token. They touch no buffer and attach no printer.
    		case 9:
    			return compileIntegerLiteral(parent);
    		case 10:
    			return compileDecimalLiteral(parent);
    		case 11:
    			return compileDoubleLiteral(parent);
    		case 14:
    		case 15:
    		case 16:
    		case 17:
    		case 18:
    		case 19:
    		case 20:
    		case 21:
    		case 22:
    		case 51:
    		case 52:
    		case 61:
    		case 66:
    		case 80:
    		case 81:
    		case 82:
    			// Every type in this group goes through compileComparison, which maps its
    			// structural child to an OperatorKind through kindFor.
    			return compileComparison(parent, s1, s2, resolver, convention);
    		case 54:
    			return compileForLoop(parent, s1, s2, resolver, convention);
    		
    		case 119:
    			// No child tokens are read here. The result is a self-axis step with an item-type
    			// test and flag true.
    			return newStep(XPathAxis.SELF, true);
    			
    		case 65:
    			return compileOrderBy(parent, s1, s2, resolver, convention);

    		case 234:
    			// Only the children are passed, so the caller's buffers are not touched. All of
    			// the variable's terminals end up in its own printer's slot 0.
    			return compileVariable(parent.getChildren(), resolver);
    			
    		case 113:
    		case 114:
    		case 115:
    		case 116:
    			// s2 is passed into the parameter that the step methods call s1. Terminals those
    			// methods find after the node name therefore join this caller's trailing buffer.
    			return compileByKind(parent.getChildren(), s2, resolver, convention);

    	    case 12:
    	    	return compileItemType(parent);
    	    default:
    			throw new UnsupportedOperationException(ComponentHandlerBase.describeToken(parent.getType()));
    	}	
	}

	/**
	 * Compiles an expression in parentheses; empty parentheses give the default expression.
	 */
	private Expr compileConditional(Token parent, TokenBuffer s1, TokenBuffer s2, PrefixToNamespaceResolver resolver, XmlConvention convention) throws ExprRangeException {
		// Terminals before the 230 child go to the caller's s1 and terminals after the 232 child
		// go to the caller's s2. Between them, terminals before the sub-expression go to slot 0
		// and terminals after it go to slot 1.
		Token[] tokens = parent.getChildren();
        SlotPrinter annotations = this.annotations != null ? this.annotations.parenthesizedPrinter() : null;
        Token openToken = null;
        Token closeToken = null;
        Expr subexpr = null;
		TokenBuffer s1subexpr = new TokenBuffer();
		TokenBuffer s2subexpr = new TokenBuffer();
        
        for (int ix = 0; ix < tokens.length; ix++) {
    		Token e = tokens[ix];
    		int kind = e.getType();
    		if (tokenKinds.isOperator(kind)) {
    			// The sub-expression gets the caller's s1 as its leading buffer and s2subexpr as
    			// its trailing buffer. Terminals it finds at its own leading edge therefore join
    			// s1, not slot 0.
    			subexpr = compileExpr(e, s1, s2subexpr, resolver, convention);
    		}
    		else if (tokenKinds.isTerminal(kind)) {
    			// The checks run from the latest boundary backwards, so each terminal lands in the
    			// buffer for the last structural point passed.
    			if (closeToken != null)
    				s2.push(e);
    			else if (subexpr != null)
    				s2subexpr.push(e);
    			else if (openToken != null)
    				s1subexpr.push(e);
    			else
    				s1.push(e);
    		}
    		else switch (kind) {
    			case 230:
    				openToken = e;
    				break;
    			case 232:
    				closeToken = e;
    				break;
    			default:
    				// Only the 230 and 232 types are valid structural children. Any other type
    				// throws with the token's description.
    				throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
    		}
        }

        if (annotations != null) {
        	annotations.assignSlot(s1subexpr, 0);
        	annotations.assignSlot(s2subexpr, 1);
        }
        
        Expr expr;
        // Both branches attach the same parenthesized printer. They differ only in whether the
        // factory wraps a compiled sub-expression or makes a default leaf.
        if (subexpr != null) {
        	ExprVariant pathExpr = factory.createWrapperExpr(subexpr);
			expr = pathExpr;
			if (annotations != null)
				attachSubscriber(pathExpr, annotations);
        }
        else  {
        	ExprLeafImpl pathExpr = factory.createDefaultExpr();
        	expr = pathExpr;
			if (annotations != null)
				attachSubscriber(pathExpr, annotations);
        }
        return expr;
	}

	/**
	 * Builds a text literal from the text of the 31 child, skipping operator children entirely.
	 * Terminals before the 32 child go to the caller's s1 and terminals after the 33 child go to
	 * the caller's s2. Terminals from 32 to 31 fill slot 0, and terminals from 31 to 33 fill slot
	 * 1.
	 */
	private Expr compileCaseClause(Token parent, TokenBuffer s1, TokenBuffer s2) {
		Token[] tokens = parent.getChildren();
        SlotPrinter annotations = this.annotations != null ? this.annotations.parenthesizedPrinter() : null;
        Token letToken = null;
        Token stringToken = null;
        Token thenToken = null;
        TokenBuffer s1subexpr = new TokenBuffer();
        TokenBuffer s3subexpr = new TokenBuffer();
        
        for (int ix = 0; ix < tokens.length; ix++) {
    		Token token = tokens[ix];
    		int kind = token.getType();
    		if (tokenKinds.isOperator(kind)) {
    			// Operator children are skipped, not compiled, so their tokens reach neither an
    			// expression nor a buffer.
    			continue;
    		}
    		else if (tokenKinds.isTerminal(kind)) {
    			if (thenToken != null)
    				s2.push(token);
    			else if (stringToken != null)
    				s3subexpr.push(token);
	    		else if (letToken != null)
    				s1subexpr.push(token);
    			else
    				s1.push(token);
    			
    		}
    		else switch (kind) {
    			case 32:
    				letToken = token;
    				break;
    			case 31:
    				stringToken = token;
    				break;
    			case 33:
    				thenToken = token;
    				break;
    			default:
    				throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
        	}
        }

        if (annotations != null) {
        	annotations.assignSlot(s1subexpr, 0);
        	annotations.assignSlot(s3subexpr, 1);
        }

        // stringToken.getText() is called unconditionally, so a 31 child must be present. Its text
        // is passed to the factory as it stands, without unquoteString.
        ExprTextLiteral pathExpr = factory.createTextLiteral(stringToken.getText());
		if (annotations != null)
			attachSubscriber(pathExpr, annotations);
        return pathExpr;
	}

	/**
	 * Builds an any-node test on the given axis. Its step printer holds only the flag and no
	 * slots. compileComparison uses it for a missing right operand and for the descendant-or-self
	 * step.
	 */
	private ExprCarrier newAnyNodeStep(XPathAxis axis, boolean flag) {
		StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;
		if (annotations != null)
			annotations.setFlag(flag);
		AnyNodeTest anyNodeTest = factory.createAnyNodeTest();
		ExprCarrier rval = factory.createTypedExpr(axis, anyNodeTest);
		if (annotations != null)
			attachSubscriber(rval, annotations);
		return rval;
	}

	/**
	 * Same shape as newAnyNodeStep, but with an item-type test. compileExpr uses it for type 119.
	 */
	private ExprCarrier newStep(XPathAxis axis, boolean flag) {
		StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;
		if (annotations != null)
			annotations.setFlag(flag);
		ItemTypeTest itemTypeTest = factory.createItemTypeTest();
		ExprCarrier rval = factory.createTypedExpr(axis, itemTypeTest);
		if (annotations != null)
			attachSubscriber(rval, annotations);
		return rval;
	}

	/**
	 * Builds a call of the root function on the context node.
	 */
	private ExprFunctionMarker rootExpr() {
		// The printer is attached only to the call. The self-axis step passed as its single
		// argument gets no printer of its own.
		StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;
		if (annotations != null)
			annotations.setFlag(true);
		// The name is built from a fixed namespace and the local name root, not resolved through
		// the prefix resolver.
		ExpandedName name = ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "root");
		AnyNodeTest anyNodeTest = factory.createAnyNodeTest();
		ExprCarrier contextNode = factory.createTypedExpr(XPathAxis.SELF, anyNodeTest);
		ExprFunctionMarker rval = factory.createFunctionCall(name, new Expr[]{contextNode});
		if (annotations != null)
			attachSubscriber(rval, annotations);
		return rval;
	}

	/**
	 * Compiles a prefix operator applied to an operand.
	 */
	private Expr compileOrderBy(Token parent, TokenBuffer s1, TokenBuffer s2, PrefixToNamespaceResolver resolver, XmlConvention convention)
		throws ExprRangeException {
		// The operator child must come before the operand. An operand seen before any 227 or 225
		// child throws, and so does a second operand.
		Token[] tokens = parent.getChildren();
		SlotPrinter annotations = this.annotations != null ? this.annotations.unaryPrinter() : null;
		OperatorKind operator = null;
		Expr operand = null;
		TokenBuffer s1operand = new TokenBuffer();

		for (int ix = 0; ix < tokens.length; ix++) {
			Token e = tokens[ix];
			int kind = e.getType();
			if (tokenKinds.isOperator(kind)) {
				if (operator == null)
					throw new RuntimeException();
				if (operand != null)
					throw new RuntimeException();
				// The operand gets the caller's s1 and s2 directly, so terminals at its own edges
				// join the outer buffers.
				operand = compileExpr(e, s1, s2, resolver, convention);
			}
			else if (tokenKinds.isTerminal(kind)) {
				// terminals before the operator are dropped
				if (operator != null) {
					// Terminals between the operator and the operand fill slot 0. Terminals after
					// the operand go to the caller's s2.
					if (operand == null)
						s1operand.push(e);
					else
						s2.push(e);
				}
			}
			else switch (kind) {
				// Only the 227 and 225 types are accepted as structural children here. kindFor
				// maps the same two types to the same constants.
				case 227:
					operator = OperatorKind.OP_227;
					break;
				case 225:
					operator = OperatorKind.OP_225;
					break;
				default:
					throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
			}
		}

		if (annotations != null)
			annotations.assignSlot(s1operand, 0);

		// When no operand child follows the operator, operand is still null and is passed to the
		// factory as null.
		UnaryExpr rval = factory.createUnaryExpr(operand, operator);
		if (annotations != null)
			attachSubscriber(rval, annotations);
		return rval;
	}

	/**
	 * Compiles a binary expression: an operand, an operator token and another operand.  A missing
	 * left operand becomes the root of the context node, a missing right operand the context node.
	 * 
	 * @param parent the token that holds the whole expression.
	 * @param s1 receives the terminal tokens before the expression.
	 * @param s2 receives the terminal tokens after the expression.
	 * @param resolver resolves the namespace prefixes.
	 * @param convention the naming convention used to resolve names.
	 * @throws ExprRangeException a prefix in the expression could not be resolved.
	 */
	private Expr compileComparison(Token parent, TokenBuffer s1, TokenBuffer s2, PrefixToNamespaceResolver resolver, XmlConvention convention)
		throws ExprRangeException {
		// Children are read in order: left operand, structural symbol, right operand. Terminals
		// before the left operand go to the caller's s1, and terminals between the left operand
		// and the symbol fill slot 0. Terminals between the symbol and the right operand fill slot
		// 1, and terminals after the right operand go to s2.
		Token[] tokens = parent.getChildren();
        BinaryPrinter annotations = this.annotations != null ? this.annotations.binaryPrinter() : null;
        Expr firstExpr = null;
		TokenBuffer s1firstExpr = new TokenBuffer();
        Token symbolToken = null;
        OperatorKind operator = null;
		TokenBuffer s2secondExpr = new TokenBuffer();
        Expr secondExpr = null;

        for (int ix = 0; ix < tokens.length; ix++) {
    		Token e = tokens[ix];
    		int kind = e.getType();
    		// A third operand throws, and so does a second operand seen before any symbol.
    		// Operands are told apart only by whether a symbol has been seen.
    		if (tokenKinds.isOperator(kind)) {
    			if (secondExpr != null)
    				throw new RuntimeException();
    			if (operator == null) {
    				if (firstExpr != null)
    					throw new RuntimeException();
    				// The left operand's trailing buffer is slot 0 and the right operand's leading
    				// buffer is slot 1. Terminals on the inner edges of the operands therefore
    				// join the printer's slots.
    				firstExpr = compileExpr(e, s1, s1firstExpr, resolver, convention);
    			}
    			else
    				secondExpr = compileExpr(e, s2secondExpr, s2, resolver, convention);
    		}
    		else if (tokenKinds.isTerminal(kind)) {
    			if (secondExpr != null)
    				s2.push(e);
    			else if (symbolToken != null)
    				s2secondExpr.push(e);
    			else if (firstExpr != null)
    				s1firstExpr.push(e);
    			else
    				s1.push(e);
    		}
    		else {
    			// A structural child that kindFor does not map throws with its description, and a
    			// second symbol child throws as well.
    			if ((operator = kindFor(kind)) == null)
    				throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
    			if (symbolToken != null)
    				throw new RuntimeException();
    			symbolToken = e;
    		}
        }

        if (annotations != null) {
        	annotations.assignSlot(s1firstExpr, 0);
        	annotations.assignSlot(s2secondExpr, 1);
        }

        // Missing operands are filled in after the loop. With only a right operand X, the left
        // becomes the root call on the context node; with only a left operand L, the right becomes
        // a self-axis any-node step.
        if (firstExpr == null)
        	firstExpr = rootExpr();
        if (secondExpr == null)
        	secondExpr = newAnyNodeStep(XPathAxis.SELF, true);

        // For PATH the symbol text is not given to the printer. The path node alone carries the
        // binary printer.
        if (OperatorKind.PATH == operator) {
        	PathExpr pathExpr = factory.createPathExpr(firstExpr, secondExpr);
        	if (annotations != null)
        		attachSubscriber(pathExpr, annotations);
        	return pathExpr;
        }
        if (OperatorKind.DESCENDANT_PATH == operator) {
        	// Worked case: with left L and right R this builds path(path(L, descendant-or-self
        	// any-node), R). The binary printer goes on the outer path, and the inserted step
        	// carries its own step printer.
        	ExprCarrier descendants = newAnyNodeStep(XPathAxis.DESCENDANT_OR_SELF, true);
        	PathExpr pathExpr = factory.createPathExpr(firstExpr, descendants);
        	PathExpr fullPath = factory.createPathExpr(pathExpr, secondExpr);
        	if (annotations != null)
        		attachSubscriber(fullPath, annotations);
        	return fullPath;
        }

        // symbolToken is read here whenever printers are on, so a symbol child must be present in
        // that case.
        if (annotations != null)
        	annotations.setOperator(symbolToken.getText());
        PairExpr rval = factory.createBinaryExpr(firstExpr, secondExpr, operator);
        if (annotations != null)
        	attachSubscriber(rval, annotations);
        return rval;
    }

	/**
	 * Type 273 children are skipped, and every terminal goes to slot 0 wherever it appears. The
	 * only structural type accepted is 38, whose text is resolved as a variable name. If no 38
	 * child appears, the factory receives a null name.
	 */
	private Expr compileVariable(Token[] tokens, PrefixToNamespaceResolver resolver) throws ExprRangeException {
		SlotPrinter annotations = this.annotations != null ? this.annotations.variablePrinter() : null;
		TokenBuffer s1 = new TokenBuffer();
		ExpandedName name = null;

		for (int ix = 0; ix < tokens.length; ix++) {
			Token e = tokens[ix];
			int kind = e.getType();
			if (273 == kind)
				continue;
			if (tokenKinds.isTerminal(kind)) {
				s1.push(e);
			}
			else {
				if (38 != kind)
					throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
				String text = e.getText();
				try {
					name = ResolveQNameSupport.resolveVariableName(text, resolver);
				}
				catch (PrefixToNamespaceResolver.PrefixNotFoundException e1) {
					// An unresolved prefix is reported at the 38 token's location, with the
					// resolver's exception as the cause.
					throw new ExprRangeException(e.getLocation(), e1);
				}
			}
		}

		if (annotations != null)
			annotations.assignSlot(s1, 0);

		VariableRefExpr rval = factory.createVariableRef(name);
		if (annotations != null)
			attachSubscriber(rval, annotations);
		return rval;
	}

	/**
	 * Compiles an expression followed by a predicate; both become a binary expression of kind
	 * PREDICATE.
	 * 
	 * @param parent the token that holds the whole expression.
	 * @param s1 receives the terminal tokens before the expression.
	 * @param s2 receives the terminal tokens after the expression.
	 * @param resolver resolves the namespace prefixes.
	 * @param convention the naming convention used to resolve names.
	 * @return a PairExpr containing both expressions.
	 * @throws ExprRangeException a prefix in the expression could not be resolved.
	 */
	private Expr compileIfThenElse(Token parent, TokenBuffer s1, TokenBuffer s2, PrefixToNamespaceResolver resolver, XmlConvention convention)
		throws ExprRangeException {

		// Terminals before the first operand go to the caller's s1. Terminals after it until the
		// 231 child fill slot 0, terminals from 231 to the second operand fill slot 1, terminals
		// from there to the 233 child fill slot 2, and terminals after 233 go to s2.
		Token[] tokens = parent.getChildren();
        SlotPrinter annotations = this.annotations != null ? this.annotations.predicatePrinter() : null;
        Expr testExpr = null;
        Token thenToken = null;
        Token elseToken = null;
        Expr thenExpr = null;
		TokenBuffer s1testExpr = new TokenBuffer();
		TokenBuffer s2thenExpr = new TokenBuffer();
		TokenBuffer s3elseExpr = new TokenBuffer();
        
        for (int ix = 0; ix < tokens.length; ix++) {
    		Token e = tokens[ix];
    		int kind = e.getType();
    		if (tokenKinds.isOperator(kind)) {
    			if (testExpr == null) {
	    			// The first operand's trailing buffer is slot 0. The second operand's leading
	    			// and trailing buffers are slots 1 and 2.
	    			testExpr = compileExpr(e, s1, s1testExpr, resolver, convention);
    			}
    			else if (thenExpr == null) {
    				thenExpr = compileExpr(e, s2thenExpr, s3elseExpr, resolver, convention);
    			}
    			else
    				throw new RuntimeException();
    		}
    		else if (tokenKinds.isTerminal(kind)) {
    			if (testExpr == null)
    				s1.push(e);
    			else if (thenToken == null)
    				s1testExpr.push(e);
    			else if (thenExpr == null)
    				s2thenExpr.push(e);
	    		else if (elseToken == null)
    				s3elseExpr.push(e);
    			else
    				s2.push(e);
    		}
    		else switch (kind) {
    			case 231:
    				thenToken = e;
    				break;
    			case 233:
    				elseToken = e;
    				break;
    			default:
    				throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
        	}
        }
        
        // Both operands are required and each one missing throws. A third operand has already
        // thrown inside the loop.
        if (testExpr == null)
        	throw new RuntimeException();
        if (thenExpr == null)
        	throw new RuntimeException();

        if (annotations != null) {
        	annotations.assignSlot(s1testExpr, 0);
        	annotations.assignSlot(s2thenExpr, 1);
        	annotations.assignSlot(s3elseExpr, 2);
        }

        // The kind is always PREDICATE. The 231 and 233 children only move the boundaries between
        // buffers.
        PairExpr pathExpr = factory.createBinaryExpr(testExpr, thenExpr, OperatorKind.PREDICATE);
		if (annotations != null)
			attachSubscriber(pathExpr, annotations);
        return pathExpr;
    }
	    
	/**
	 * Maps structural operator token types to OperatorKind and returns null for any other type;
	 * compileComparison turns that null into an exception. Type 260 maps to COMMA here, and the
	 * same type also acts as a separator in compileFunctionCall and compileForLoop.
	 */
	private static OperatorKind kindFor(int type) {
    	switch (type) {
    	case 121: return OperatorKind.PREDICATE;
    	case 172: return OperatorKind.OP_172;
    	case 173: return OperatorKind.OP_173;
    	case 176: return OperatorKind.OP_176;
    	case 177: return OperatorKind.OP_177;
    	case 178: return OperatorKind.OP_178;
    	case 179: return OperatorKind.OP_179;
    	case 185: return OperatorKind.OP_185;
    	case 186: return OperatorKind.OP_186;
    	case 187: return OperatorKind.OP_187;
    	case 188: return OperatorKind.OP_188;
    	case 205: return OperatorKind.PATH;
    	case 206: return OperatorKind.DESCENDANT_PATH;
    	case 207: return OperatorKind.OP_207;
    	case 208: return OperatorKind.OP_208;
    	case 209: return OperatorKind.OP_209;
    	case 210: return OperatorKind.OP_210;
    	case 211: return OperatorKind.OP_211;
    	case 212: return OperatorKind.OP_212;
    	case 214: return OperatorKind.OP_214;
    	case 215: return OperatorKind.OP_215;
    	case 216: return OperatorKind.OP_216;
    	case 217: return OperatorKind.OP_217;
    	case 218: return OperatorKind.OP_218;
    	case 219: return OperatorKind.OP_219;
    	case 220: return OperatorKind.OP_220;
    	case 222: return OperatorKind.OP_222;
    	case 223: return OperatorKind.OP_223;
    	case 224: return OperatorKind.OP_224;
    	case 225: return OperatorKind.OP_225;
    	case 226: return OperatorKind.OP_226;
    	case 227: return OperatorKind.OP_227;
    	case 229: return OperatorKind.OP_229;
    	case 260: return OperatorKind.COMMA;
    	default: return null;
    	}
	}

	/**
	 * Returns the kind of node test among the tokens of a step; axis tokens are skipped.
	 *
	 * @param tokens the tokens of the step.
	 */
	private static int nodeKindOf(Token [] tokens) {
		// Scans the children in order and skips 6, the axis types that sequenceTypeOf maps, and
		// 175. The first other child decides the result. Types 7, 199, 201 and 202 are returned as
		// they are, while 253 to 262 are translated into the 107 to 111 range that compileByKind
		// switches on. For example, children [162, 7] return 7, and 254 and 261 both return 110.
		for (int i = 0; i < tokens.length; i++) {
			int kind = tokens[i].getType();
			switch (kind) {
				case 6:
				case 159:
				case 160:
				case 161:
				case 162:
				case 163:
				case 164:
				case 165:
				case 166:
				case 167:
				case 168:
				case 169:
				case 170:
				case 171:
				case 175:
					continue;
					
				case 7:
				case 199:
				case 201:
				case 202:
					return kind;

				case 253: return 108;
				case 254: return 110;
				case 255: return 109;
				case 256: return 111;
				case 258: return 107;
				case 261: return 110;
				case 262: return 111;
					
				default: throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
			}
		}
		// Reached when only skipped types were present, so at least one deciding child is
		// required.
		throw new RuntimeException();
	}

	/**
	 * Returns the text of an axis token without its axis-name prefix and its last two characters,
	 * as a single token.
	 *
	 * @param token the axis token.
	 */
	private static NodeStack literalFragment(Token token) {
		// Worked case: for type 162 the prefix length is 5. A 12-character token spanning 100 to
		// 112 keeps characters 5 to 9, and its span becomes 105 to 110. The single synthetic token
		// becomes slot 0 of a step printer.
		int delimitedFrom = prefixLengthFor(token.getType());
		String nameText = token.getText().substring(delimitedFrom);
		nameText = nameText.substring(0, nameText.length() - 2);
		TextSpan position = token.getLocation();

		TextSpan span = new TextSpan(position.getStart() + delimitedFrom, position.getEnd() - 2);
		SyntheticToken childToken = new SyntheticToken(nameText, span);
		TokenBuffer tokens = new TokenBuffer();
		tokens.push(childToken);
		return tokens;
	}
	/**
	 * Gives a fixed prefix length for each axis token type that literalFragment accepts. Any other
	 * type throws.
	 */
	private static int prefixLengthFor(int startType) {
		switch (startType) {
			case 159: return 8;
			case 160: return 16;
			case 161: return 9;
			case 162: return 5;
			case 163: return 10;
			case 164: return 18;
			case 165: return 9;
			case 166: return 17;
			case 167: return 9;
			case 168: return 6;
			case 169: return 9;
			case 170: return 17;
			case 171: return 4;

			default:
				throw new RuntimeException(ComponentHandlerBase.describeToken(startType));
		}
	}
	/**
	 * Drops delimitedFrom characters from the front and delimitedTo from the end, and shifts the
	 * span by the same amounts. For example, 10 characters sliced with 4 and 1 keep characters 4
	 * to 8. Text shorter than the two counts together throws StringIndexOutOfBoundsException.
	 */
	private static NodeStack sliceTokenText(Token token, int delimitedFrom, int delimitedTo) {
		String nameText = token.getText();
		nameText = nameText.substring(delimitedFrom, nameText.length() - delimitedTo);
		TextSpan position = token.getLocation();
	
		TextSpan span = new TextSpan(position.getStart() + delimitedFrom, position.getEnd() - delimitedTo);
		SyntheticToken childToken = new SyntheticToken(nameText, span);
		TokenBuffer tokens = new TokenBuffer();
		tokens.push(childToken);
		return tokens;
	}
	/**
	 * The axis starts as CHILD. A sequence-type child replaces it through sequenceTypeOf, turns
	 * the printer flag off and puts the axis text in slot 0, while a 175 child sets ATTRIBUTE.
	 * Terminals before the name fill slot 1, and terminals after it go to the passed buffer.
	 */
	private Expr compileNamedNode(Token [] tokens, TokenBuffer s1, PrefixToNamespaceResolver resolver, XmlConvention convention) throws ExprRangeException {
        StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;

		XPathAxis axis = XPathAxis.CHILD;
        
		if (annotations != null)
				annotations.setFlag(true);

		TokenBuffer s3 = new TokenBuffer();
		String localName = null;
		ExpandedName expandedName = null;
        for (int i = 0; i < tokens.length; i++) {
			Token e = tokens[i];
			int kind = e.getType();
			if (ComponentHandlerBase.isSequenceType(kind)) {
				axis = sequenceTypeOf(e);
				if (annotations != null) {
						annotations.setFlag(false);
						annotations.assignSlot(literalFragment(e), 0);
				}
			}
			else if (175 == kind) {
				axis = XPathAxis.ATTRIBUTE;
        	} 
			else if (tokenKinds.isTerminal(kind)) {
        		if (localName == null)
        			s3.push(e);
        		else
        			s1.push(e);
        	}
			else switch (kind) {
	        	case 7:
	        		localName = e.getText();                                        
	                try {
	    				// The name is resolved with the principal node kind of the axis in effect
	    				// when the 7 child is read. An axis child that comes later changes the
	    				// step's axis but not how the name was resolved.
	    				expandedName = resolveNodeName(axis.getPrincipalNodeKind(), localName, resolver, convention);
	    			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e1) {
	    				throw new ExprRangeException(e.getLocation(), e1);
	    			}
	        		break;
	        	default:
	                throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
	        }
        }

        if (annotations != null)
        		annotations.assignSlot(s3, 1);

		// If no 7 child appeared, expandedName is null when it reaches the name test.
		ExpandedNameExpr ename = factory.createNameTest(expandedName);
        ExprCarrier rval = factory.createTypedExpr(axis, ename);
		if (annotations != null)
			attachSubscriber(rval, annotations);
		return rval;
    }

	/**
	 * Picks the resolver call by node kind, and only the element case uses the convention. Any
	 * kind other than element, attribute or namespace throws IllegalArgumentException.
	 */
	private static ExpandedName resolveNodeName(XmlNodeKind kind, String name, PrefixToNamespaceResolver resolver,
			XmlConvention convention) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		if (kind == XmlNodeKind.ELEMENT)
			return ResolveQNameSupport.resolveElementName(name, resolver, convention);
		if (kind == XmlNodeKind.ATTRIBUTE)
			return ResolveQNameSupport.resolveAttributeName(name, resolver);
		if (kind == XmlNodeKind.NAMESPACE)
			return ResolveQNameSupport.resolveNamespaceName(name, resolver);
		throw new IllegalArgumentException(kind.toString());
	}

	/**
	 * Same choice as resolveNodeName, but it resolves a bare prefix to a namespace URI instead of
	 * a whole name.
	 */
	private static String resolveNodeUri(XmlNodeKind kind, String prefix, PrefixToNamespaceResolver resolver,
			XmlConvention convention) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		if (kind == XmlNodeKind.ELEMENT)
			return ResolveQNameSupport.resolveElementURI(prefix, resolver, convention);
		if (kind == XmlNodeKind.ATTRIBUTE)
			return ResolveQNameSupport.resolveAttributeURI(prefix, resolver);
		if (kind == XmlNodeKind.NAMESPACE)
			return ResolveQNameSupport.resolveNamespaceURI(prefix, resolver);
		throw new IllegalArgumentException(kind.toString());
	}
	
	/**
	 * Follows the same axis and terminal rules as compileNamedNode, but reads a 201 child. Only
	 * that child's prefix is used: it is resolved to a URI for the axis's principal node kind, and
	 * the step tests that namespace.
	 */
	private ExprCarrier compilePrefixedNode(Token [] tokens, TokenBuffer s1, PrefixToNamespaceResolver resolver, XmlConvention convention) throws ExprRangeException {
        StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;
		XPathAxis axis = XPathAxis.CHILD;
        
		if (annotations != null)
				annotations.setFlag(true);

		TokenBuffer s3 = new TokenBuffer();
		String prefix = null;
		String namespaceUri = null;
        for (int i = 0; i < tokens.length; i++) {
			Token child = tokens[i];
			int kind = child.getType();
			if (ComponentHandlerBase.isSequenceType(kind)) {
				axis = sequenceTypeOf(child);
				if (annotations != null) {
						annotations.setFlag(false);
						annotations.assignSlot(literalFragment(child), 0);
				}
			}
			else if (175 == kind) {
				axis = XPathAxis.ATTRIBUTE;
        	}
			else if (tokenKinds.isTerminal(kind)) {
        		if (prefix == null)
        			s3.push(child);
        		else
        			s1.push(child);
        	}
			else switch (kind) {
        		case 201:
    				// The URI depends on the axis set so far, so axis children must come before
    				// the 201 child to affect resolution.
    				prefix = QName.getPrefix(child.getText());
	        		try {
	    				namespaceUri = resolveNodeUri(axis.getPrincipalNodeKind(), prefix, resolver, convention);
	    			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e1) {
	    				throw new ExprRangeException(child.getLocation(), e1);
	    			}
	                break;
	        	default:
	                throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
	        }
        }

        if (annotations != null)
        		annotations.assignSlot(s3, 1);

        NameSpaceNodeTest nspace = factory.createNamespaceTest(namespaceUri);
        ExprCarrier rval = factory.createTypedExpr(axis, nspace);
		if (annotations != null)
			attachSubscriber(rval, annotations);

		return rval;
    }

    /**
     * Follows the same axis and terminal rules, but reads a 202 child and keeps only its local
     * name. Nothing is resolved, so no ExprRangeException can arise here.
     */
    private ExprCarrier compileLocalNameNode(Token [] tokens, TokenBuffer s1) {
        StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;
		XPathAxis axis = XPathAxis.CHILD;
        
		if (annotations != null)
				annotations.setFlag(true);

		TokenBuffer s3 = new TokenBuffer();
		String localName = null;
        for (int i = 0; i < tokens.length; i++) {
			Token child = tokens[i];
			int kind = child.getType();
			if (ComponentHandlerBase.isSequenceType(kind)) {
				axis = sequenceTypeOf(child);
				if (annotations != null) {
						annotations.setFlag(false);
						annotations.assignSlot(literalFragment(child), 0);
				}
			}
			else if (175 == kind) {
				axis = XPathAxis.ATTRIBUTE;
        	}
			else if (tokenKinds.isTerminal(kind)) {
        		if (localName == null)
        			s3.push(child);
        		else
        			s1.push(child);
        	}
			else switch (kind) {
        		case 202:
    				localName = QName.getLocalName(child.getText());
	                break;
	        	default:
	                throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
	        }
        }

        if (annotations != null)
        		annotations.assignSlot(s3, 1);

        LocalNameTest localNameTest = factory.createLocalNameTest(localName);
        ExprCarrier rval = factory.createTypedExpr(axis, localNameTest);
		if (annotations != null)
			attachSubscriber(rval, annotations);

		return rval;
    }
	
	/**
	 * Follows the same axis and terminal rules. The 199 child only marks the boundary between slot
	 * 1 and the outer buffer, and its text is not used; the step's test is an empty sequence.
	 */
	private ExprCarrier compileDocumentNode(Token [] tokens, TokenBuffer s1) {
        StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;
		XPathAxis axis = XPathAxis.CHILD;
        
		if (annotations != null)
				annotations.setFlag(true);

		TokenBuffer s3 = new TokenBuffer();
		Token localName = null;
        for (int i = 0; i < tokens.length; i++) {
			Token child = tokens[i];
			int kind = child.getType();
			if (ComponentHandlerBase.isSequenceType(kind)) {
				axis = sequenceTypeOf(child);
				if (annotations != null) {
						annotations.setFlag(false);
						annotations.assignSlot(literalFragment(child), 0);
				}
			}
			else if (175 == kind) {
				axis = XPathAxis.ATTRIBUTE;
        	}
			else if (tokenKinds.isTerminal(kind)) {
        		if (localName == null)
        			s3.push(child);
        		else
        			s1.push(child);
        	}
			else switch (kind) {
        		case 199:
        			localName = child;
	                break;
	        	default:
	                throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
	        }
        }

        if (annotations != null)
        	annotations.assignSlot(s3, 1);
        
        EmptyExpr emptyExpr = factory.createEmptySequence();
        ExprCarrier rval = factory.createTypedExpr(axis, emptyExpr);
		if (annotations != null)
			attachSubscriber(rval, annotations);

		return rval;
    }
    
    /**
     * Slot 0 holds axis text, slot 1 the terminals before the test token, slot 2 the sliced
     * keyword of the test, and slot 3 the terminals after it. A 261 or 262 child builds a self or
     * parent any-node step at once. Because that does not set localName, a later test token still
     * replaces that step.
     */
    private ExprCarrier compileKindTest(Token [] tokens, TokenBuffer s1) {
        StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;
        ExprCarrier rval = null;
		XPathAxis axis = XPathAxis.CHILD;
        
		if (annotations != null)
				annotations.setFlag(true);

		Token localName = null;
		// never assigned, so terminals after the test stay in slot 3
		Token functionMarker = null;
		TokenBuffer s2 = new TokenBuffer();
		TokenBuffer s3 = new TokenBuffer();
        for (int i = 0; i < tokens.length; i++) {
			Token child = tokens[i];
			int kind = child.getType();
			if (ComponentHandlerBase.isSequenceType(kind)) {
				axis = sequenceTypeOf(child);
				if (annotations != null) {
						annotations.setFlag(false);
						annotations.assignSlot(literalFragment(child), 0);
				}
			}
			else if (175 == kind) {
				axis = XPathAxis.ATTRIBUTE;
        	}
			else if (261 == kind) {
				axis = XPathAxis.SELF;
				AnyNodeTest any = factory.createAnyNodeTest();
				rval = factory.createTypedExpr(XPathAxis.SELF, any);
			}
			else if (262 == kind) {
				axis = XPathAxis.PARENT;
				AnyNodeTest any = factory.createAnyNodeTest();
				rval = factory.createTypedExpr(XPathAxis.PARENT, any);
			}
			else if (tokenKinds.isTerminal(kind)) {
        		if (localName == null)
        			s2.push(child);
        		else if (functionMarker == null)
        			s3.push(child);
        		else
        			s1.push(child);
        	}
			else switch (kind) {
				// Only the first of the 253 to 256 children counts, since localName guards each
				// case. The step is built with the axis in effect at that moment, so a later axis
				// child no longer changes it.
				case 253:
					if (localName == null) {
						localName = child;
						if (annotations != null)
							annotations.assignSlot(sliceTokenText(child, 7, 1), 2);

				        NodeTest nodeTest = factory.createNodeTest();
				        rval = factory.createTypedExpr(axis, nodeTest);
					}
					break;
				case 254:
					if (localName == null) {
						localName = child;
						if (annotations != null)
							annotations.assignSlot(sliceTokenText(child, 4, 1), 2);

				        ItemTypeTest itemTypeTest = factory.createItemTypeTest();
				        rval = factory.createTypedExpr(axis, itemTypeTest);
					}
					break;
				case 256:
					if (localName == null) {
						localName = child;
				        if (annotations != null)
				        		annotations.assignSlot(sliceTokenText(child, 4, 1), 2);
				        		
				        AnyNodeTest anyNodeTest = factory.createAnyNodeTest();
				        rval = factory.createTypedExpr(axis, anyNodeTest);
					}
					break;
				case 255:
					if (localName == null) {
						localName = child;
				        if (annotations != null)
				        		annotations.assignSlot(sliceTokenText(child, 4, 1), 2);
				        		
				        NodeSeqTest anyNodeSeqTest = factory.createNodeSeqTest();
				        rval = factory.createTypedExpr(axis, anyNodeSeqTest);
					}
					break;
        		// A 232 child is accepted and ignored here.
        		case 232:
        			break;
	        	default:
	                throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
	        }
        }

        if (annotations != null) {
	        	annotations.assignSlot(s2, 1);
	        	annotations.assignSlot(s3, 3);
        }

        // rval is still null when no test token was seen.
        // With printers on, attachSubscriber then throws IllegalArgumentException; without them,
        // null is returned.
        if (annotations != null)
			attachSubscriber(rval, annotations);
		return rval;
    }

    /**
     * Terminals before the 258 child fill slot 1, terminals up to a 5 or 12 child fill slot 3, and
     * terminals after that fill slot 4. Slot 2 gets the 258 text with 22 characters cut from the
     * front and 1 from the end. The attribute test receives a null name without a 5 child and a
     * null literal without a 12 child.
     */
    private ExprCarrier compileVariableNode(Token [] tokens, TokenBuffer s1) {
        StepPrinter annotations = this.annotations != null ? this.annotations.stepPrinter() : null;
		ExprCarrier rval = null;
		ExpandedName ename = null;
		XPathAxis axis = XPathAxis.CHILD;
        Token nodeNameSequence = null;
        Token localName = null;
        // never assigned, so terminals after the name stay in slot 4
        Token functionMarker = null;
        Token literalToken = null;
        
		TokenBuffer s2 = new TokenBuffer();
		TokenBuffer s3 = new TokenBuffer();
        TokenBuffer s4 = new TokenBuffer();
        
		if (annotations != null)
				annotations.setFlag(true);

		for (int i = 0; i < tokens.length; i++) {
			Token child = tokens[i];
			int kind = child.getType();
			if (ComponentHandlerBase.isSequenceType(kind)) {
				axis = sequenceTypeOf(child);
				if (annotations != null) {
						annotations.setFlag(false);
						annotations.assignSlot(literalFragment(child), 0);
				}
			}
			else if (175 == kind) {
				axis = XPathAxis.ATTRIBUTE;
        	}
			else if (tokenKinds.isTerminal(kind)) {
        		if (nodeNameSequence == null)
        			s2.push(child);
        		else if (localName == null)
        			s3.push(child);
        		else if (functionMarker == null)
        			s4.push(child);
        		else
        			s1.push(child);
        	}
			else switch (kind) {
				case 258:
					nodeNameSequence = child;
					if (annotations != null)
						annotations.assignSlot(sliceTokenText(child, 22, 1), 2);
					break;
				case 5:
        			localName = child;
		        	// The name is built straight from the token text without the resolver, so
		        	// prefixes here are not checked against declared namespaces.
		        	ename = ExpandedName.makeName(child.getText());
					break;
				case 12:
					localName = child;
					literalToken = child;
					break;
				case 232:
					break;
				default:
	                throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
	        }
        }

        if (annotations != null) {
	        	annotations.assignSlot(s2, 1);
	        	annotations.assignSlot(s3, 3);
	        	annotations.assignSlot(s4, 4);
        }
        
        // The 12 child's text is unquoted through readNameText before it becomes a string
        // expression.
        ExprStringHolder literal = literalToken != null ? compileItemType(literalToken) : null;
        AttributeNodeTest att = factory.createAttributeTest(ename, literal);
        rval = factory.createTypedExpr(axis, att);
        if (annotations != null)
			attachSubscriber(rval, annotations);
		return rval;
    }

    private Expr compileByKind(Token [] tokens, TokenBuffer s1, PrefixToNamespaceResolver resolver, XmlConvention convention) throws ExprRangeException {
    	// The child that decides the step type is found by nodeKindOf, and any result not listed
    	// below throws with its description.
    	int kind = nodeKindOf(tokens);
        switch (kind) {
        	case 7:
        		return compileNamedNode(tokens, s1, resolver, convention);
        	case 107:
        		return compileVariableNode(tokens, s1);
        	case 108:
        	case 109:
        	case 110:
        	case 111:
        		return compileKindTest(tokens, s1);
        	case 199:
        		return compileDocumentNode(tokens, s1);
        	case 201:
        		return compilePrefixedNode(tokens, s1, resolver, convention);
        	case 202:
        		return compileLocalNameNode(tokens, s1);
        	default:
        		throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
        }
    }

	/**
	 * Compiles a variable binding: the bound name, the expression bound to it, and the expression
	 * which follows.
	 * 
	 * @param parent the token that holds the whole expression.
	 * @param s1 receives the terminal tokens before the expression.
	 * @param s2 receives the terminal tokens after the expression.
	 * @param resolver resolves the namespace prefixes.
	 * @param convention the naming convention used to resolve names.
	 * @throws ExprRangeException the prefix of the variable name could not be resolved.
	 */
	private Expr compileForLoop(Token parent, TokenBuffer s1, TokenBuffer s2, PrefixToNamespaceResolver resolver, XmlConvention convention)
		throws ExprRangeException {

		// Terminals are routed by the last point passed: before 274 or 273 to s1, and then to slot
		// 1 until the 38 child. After that they fill slot 2 until 180, slot 3 until the first
		// operand, slot 4 until 260 or 182, and slot 5 until the second operand, with the rest
		// going to s2. The first operand's buffers are slots 3 and 4, and the second's are slot 5
		// and s2.
		Token[] tokens = parent.getChildren();
        ExprTypeTag annotations = this.annotations != null ? this.annotations.bindingPrinter() : null;
        Token tForLet = null;
        ExpandedName bindingVarName = null;
        Token tAt = null;
        Expr bindingExpr = null;
        Token tVariable = null;
        Expr ordinalExpr = null;
		TokenBuffer s1bindingVarName = new TokenBuffer();
		TokenBuffer s2bindingExpr = new TokenBuffer();
		TokenBuffer s3andordinalExpr = new TokenBuffer();
		TokenBuffer s4 = new TokenBuffer();
		TokenBuffer s5lastExpr = new TokenBuffer();
        
        for (int ix = 0; ix < tokens.length; ix++) {
    		Token e = tokens[ix];
    		int kind = e.getType();
    		if (tokenKinds.isOperator(kind)) {
    			if (bindingExpr == null) {
	    			bindingExpr = compileExpr(e, s3andordinalExpr, s4, resolver, convention);
    			}
    			else if (ordinalExpr == null) {
    				ordinalExpr = compileExpr(e, s5lastExpr, s2, resolver, convention);
    			}
    			else
    				throw new RuntimeException();
    		}
    		else if (tokenKinds.isTerminal(kind)) {
    			if (tForLet == null)
    				s1.push(e);
	    		else if (bindingVarName == null)
    				s1bindingVarName.push(e);
    			else if (tAt == null)
    				s2bindingExpr.push(e);
	    		else if (bindingExpr == null)
    				s3andordinalExpr.push(e);
	    		else if (tVariable == null)
    				s4.push(e);
	    		else if (ordinalExpr == null)
    				s5lastExpr.push(e);
    			else
    				s2.push(e);
    		}
    		else switch (kind) {
    			// Only the 274 form puts text into slot 0: its text with 3 characters cut from the
    			// front and 1 from the end.
    			case 274:
       				tForLet = e;
       				if (annotations != null)
    					annotations.assignSlot(sliceTokenText(e, 3, 1), 0);
    				break;
    				
    			case 273:
    				tForLet = e;
    				break;
    				
    			case 38:
        			try {
                        // bindingVarName is set only here, and it moves terminal routing from slot
                        // 1 to slot 2. An unresolved prefix throws at this token's location.
                        bindingVarName = ResolveQNameSupport.resolveVariableName(e.getText(), resolver);
        			}
        			catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
        				throw new ExprRangeException(e.getLocation(), pnfe);
        			}
        			break;
    				
    			case 180:
    				tAt = e;
    				break;
    				
    			// 260 and 182 differ only in the printer's at-end flag; both move routing from
    			// slot 4 to slot 5.
    			case 260:
    				if (annotations != null)
    					annotations.setAtEnd(true);
    				tVariable = e;
    				break;
    				
    			case 182:
    				if (annotations != null)
    					annotations.setAtEnd(false);
    				tVariable = e;
    				break;
    				
    			default:
    				throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
        	}
        }

        if (annotations != null) {
        	annotations.assignSlot(s1bindingVarName, 1);
        	annotations.assignSlot(s2bindingExpr, 2);
        	annotations.assignSlot(s3andordinalExpr, 3);
        	annotations.assignSlot(s4, 4);
        	annotations.assignSlot(s5lastExpr, 5);
        }

        // If only one operand appeared, ordinalExpr is passed to the factory as null.
        ExprVariantRef pathExpr = factory.createNamedBinaryExpr(bindingVarName, bindingExpr, ordinalExpr);
		if (annotations != null)
			attachSubscriber(pathExpr, annotations);
        return pathExpr;
    }
	
	/**
	 * Compiles a function call: the function name, then the arguments separated by commas.
	 */
	private Expr compileFunctionCall(Token parent, TokenBuffer s1, TokenBuffer s2, PrefixToNamespaceResolver resolver, XmlConvention convention) throws ExprRangeException {
		// The 263 child gives the name, operand children are collected in order as arguments, 260
		// children separate them, and 232 closes the call. Terminals before 263 go to s1 and
		// terminals after 232 go to s2. Slot 1 takes terminals between the name and the first
		// argument, and slot 2 takes terminals after the last argument.
		Token[] tokens = parent.getChildren();
        FunctionCallPrinter annotations = this.annotations != null ? this.annotations.functionCallPrinter() : null;
        ExpandedName ename = null;
        LinkedNodeStack argxStack = new LinkedNodeStack();
        Token pr = null;
        Token rewriteThis = null;
        boolean prevIsExpr = false;
        boolean prevIsSeq = false;
        int indx = -1;
        TokenBuffer s1Arg = new TokenBuffer();
		TokenBuffer s2Arg = new TokenBuffer();
		TokenBuffer s3Arg = new TokenBuffer();

		for (int ix = 0; ix < tokens.length; ix++) {
            Token e = tokens[ix];
    		int kind = e.getType();
    		if (tokenKinds.isOperator(kind)) {
    			if (prevIsSeq) {
    	    		if (annotations != null)
    	        		annotations.putSeparator(s3Arg, indx);
    	        	s3Arg = new TokenBuffer();
    	            prevIsSeq = false;
    			}

        		// Worked case: children 263, A, 260, t, B, 232. A gets index 0. The comma passes
        		// A's trailing buffer as child 0, t is passed as separator 0 when B arrives, and B
        		// gets index 1.
        		indx++;
        		argxStack.add(e);
        		prevIsExpr = true;
    		}
    		else if (tokenKinds.isTerminal(kind)) {
                if (rewriteThis != null)
                    s2.push(e);
                else if (pr == null)
                    s1.push(e);
                else if (prevIsSeq)
                    s3Arg.push(e);
                else if (prevIsExpr)
                    s2Arg.push(e);
                else
                    s1Arg.push(e);
            }
    		else switch (kind) {
    		    case 263:
                    pr = e;
                    String localNamePfx = e.getText();
                    // The last character is dropped and the rest trimmed to form the name. For
                    // example, a three-character text "f (" gives "f".
                    localNamePfx = localNamePfx.substring(0, localNamePfx.length() - 1).trim();
                    try {
                        ename = ResolveQNameSupport.resolveFunctionName(localNamePfx, resolver, convention);
                    }
        			catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
        				throw new ExprRangeException(e.getLocation(), pnfe);
        			}
                    if (annotations != null)
                        annotations.assignSlot(sliceTokenText(e, localNamePfx.length(), 1), 0);
                    break;
                case 260:
                	if (annotations != null)
                		annotations.putChild(s2Arg, indx);
                	s2Arg = new TokenBuffer();
                    prevIsExpr = false;
                    prevIsSeq = true;
                	break;
                case 232:
                    rewriteThis = e;
                    break;
    		    default:
                    throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
            }
        }

        // Arguments are compiled only after the loop, with the call's own s1 and s2 as buffers.
        // Terminals at their edges are appended after those the loop already placed there.
        Expr[] argsX = compileArguments(argxStack, s1, s2, resolver, convention);

        if (annotations != null) {
        	annotations.assignSlot(s1Arg, 1);
    		annotations.assignSlot(s2Arg, 2);
        }
        
        ExprFunctionMarker rval = this.factory.createFunctionCall(ename, argsX);
		if (annotations != null)
			attachSubscriber(rval, annotations);
        return rval;
	}
	
	private Expr[] compileArguments(NodeStack s1, TokenBuffer leading, TokenBuffer trailing, PrefixToNamespaceResolver resolver, XmlConvention convention)
		throws ExprRangeException {
    	// One entry is made per stacked token, in the order the stack's iterator yields them.
    	// Every argument gets the same leading and trailing buffers.
    	Expr[] rval = new Expr[s1.size()];
		NodeIterator expressions = s1.iterator();
        for (int ix = 0; ix < rval.length; ix++) {
        	rval[ix] = compileExpr(expressions.next(), leading, trailing, resolver, convention);
        }
        
		return rval;
    }
	    
	/**
	 * Compiles an if-then-else expression.
	 * Syntax: 'if' '(' Expr ')' 'then' Expr 'else' Expr
	 * 
	 * @param parent the token that holds the whole expression.
	 * @param s1 receives the terminal tokens before the expression.
	 * @param s2 receives the terminal tokens after the expression.
	 * @param resolver resolves the namespace prefixes.
	 * @param convention the naming convention used to resolve names.
	 * @return an ExprMarker containing the test, then and else expressions.
	 * @throws ExprRangeException a prefix in the expression could not be resolved.
	 */
	private ExprMarker compileTypeswitch(Token parent, TokenBuffer s1, TokenBuffer s2, PrefixToNamespaceResolver resolver, XmlConvention convention)
		throws ExprRangeException {

		// Slot 0 takes the 259 text with 2 characters cut from the front and 1 from the end.
		// Terminals before 259 go to s1, and after it they fill slots 1 to 6 in turn at each
		// boundary: test, 232, 183, then-expression, 184, else-expression. Whatever follows the
		// third operand goes to s2. A fourth operand throws, and missing operands reach the
		// factory as null.
		Token[] tokens = parent.getChildren();
        SlotPrinter annotations = this.annotations != null ? this.annotations.conditionalPrinter() : null;
        Token tIf = null;
        Expr testExpr = null;
        Token tClose = null;
        Token tThen = null;
        Expr thenExpr = null;
        Token tElse = null;
        Expr elseExpr = null;
		TokenBuffer s1Test = new TokenBuffer();
		TokenBuffer s2Close = new TokenBuffer();
		TokenBuffer s3Then = new TokenBuffer();
		TokenBuffer s4ThenExpr = new TokenBuffer();
		TokenBuffer s5Else = new TokenBuffer();
		TokenBuffer s6ElseExpr = new TokenBuffer();
        
        for (int ix = 0; ix < tokens.length; ix++) {
    		Token e = tokens[ix];
    		int kind = e.getType();
    		if (tokenKinds.isOperator(kind)) {
    			if (testExpr == null)
    				testExpr = compileExpr(e, s1Test, s2Close, resolver, convention);
    			else if (thenExpr == null)
    				thenExpr = compileExpr(e, s4ThenExpr, s5Else, resolver, convention);
    			else if (elseExpr == null)
    				elseExpr = compileExpr(e, s6ElseExpr, s2, resolver, convention);
    			else
    				throw new RuntimeException();
    		}
    		else if (tokenKinds.isTerminal(kind)) {
    			if (tIf == null)
    				s1.push(e);
    			else if (testExpr == null)
    				s1Test.push(e);
	    		else if (tClose == null)
    				s2Close.push(e);
    			else if (tThen == null)
    				s3Then.push(e);
    			else if (thenExpr == null)
    				s4ThenExpr.push(e);
    			else if (tElse == null)
    				s5Else.push(e);
    			else if (elseExpr == null)
    				s6ElseExpr.push(e);
    			else
    				s2.push(e);
    		}
    		else switch (kind) {
    			case 259:
    				tIf = e;
    				if (annotations != null)
    					annotations.assignSlot(sliceTokenText(e, 2, 1), 0);
    				break;
    			case 232:
    				tClose = e;
    				break;
    			case 183:
    				tThen = e;
    				break;
    			case 184:
    				tElse = e;
    				break;
    			default:
    				throw new RuntimeException(ComponentHandlerBase.describeToken(kind));
        	}
        }

        if (annotations != null) {
        	annotations.assignSlot(s1Test, 1);
        	annotations.assignSlot(s2Close, 2);
        	annotations.assignSlot(s3Then, 3);
        	annotations.assignSlot(s4ThenExpr, 4);
        	annotations.assignSlot(s5Else, 5);
        	annotations.assignSlot(s6ElseExpr, 6);
        }

        ExprMarker rval = this.factory.createTernaryExpr(testExpr, thenExpr, elseExpr);
		if (annotations != null)
			attachSubscriber(rval, annotations);
        return rval;
    }
    
	private Expr compileIntegerLiteral(Token firstToken) {
		// For example, text "10" becomes BigInteger 10, or Double 10.0 when doubleNumbers is set.
		// Text that does not parse throws NumberFormatException.
		if (doubleNumbers) {
			Double obj = new Double(firstToken.getText());
			return factory.createDoubleLiteral(obj);
		}
		else {
			BigInteger obj = new BigInteger(firstToken.getText());
			return factory.createIntegerLiteral(obj);
		}	
	}

	private Expr compileDecimalLiteral(Token firstToken) {
		// For example, text "1.50" becomes BigDecimal 1.50 with scale 2, or Double 1.5 when
		// doubleNumbers is set.
		if (doubleNumbers) {
			Double obj = new Double(firstToken.getText());
			return factory.createDoubleLiteral(obj);
		}
		else {
			BigDecimal obj = new BigDecimal(firstToken.getText());
			return factory.createDecimalLiteral(obj);
		}
	}

	private Expr compileDoubleLiteral(Token firstToken) {
		Double obj = new Double(firstToken.getText());
		return factory.createDoubleLiteral(obj);
	}

    /**
     * Returns the unquoted text that readNameText finds inside the token, wrapped by the factory
     * as a string expression.
     */
    private ExprStringHolder compileItemType(Token e) {
    	String tNCName = readNameText(e);
    	return factory.createStringExpr(tNCName);
    }
    
    private static boolean hasChildToken(Token token, int kind)
    {
        // Only direct children are checked; deeper descendants are not searched.
        Token[] children = token.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].getType() == kind)
                return true;
        }
        return false;
    }
    
	/**
	 * Finds the string literal inside the token and returns it unquoted.
	 */
	private static String readNameText(Token e) {
		// Descends the token tree until it reaches a 12 or 266 token, then unquotes that token's
		// text. Each composite type recurses into the first child of an accepted type, and types
		// without a case throw IllegalArgumentException.
		Token[] tokens;
		switch (e.getType()) {
			case 12:
			case 266:
				return unquoteString(e.getText());

			case 92:
				tokens = e.getChildren();
				for (int ix = 0; ix < tokens.length; ix++) {
					Token eChild = tokens[ix];
					if (eChild.getType() == 107)
						return readNameText(eChild);
				}
				throw new IllegalArgumentException(ComponentHandlerBase.describeToken(e.getType()));

			case 107:
				tokens = e.getChildren();
				for (int ix = 0; ix < tokens.length; ix++) {
					Token eChild = tokens[ix];
					if (eChild.getType() == 12)
						return readNameText(eChild);
				}
				// A 107 token with no 12 child yields an empty string instead of throwing.
				return "";

			case 71:
				tokens = e.getChildren();
				for (int ix = 0; ix < tokens.length; ix++) {
					Token eChild = tokens[ix];
					switch (eChild.getType()) {
						case 6:
						case 120:
							continue;
						case 113:
						case 114:
							return readNameText(eChild);
						default:
							throw new IllegalArgumentException(ComponentHandlerBase.describeToken(eChild.getType()));
					}
				}
				// falls through to the scan below
			case 113:
				tokens = e.getChildren();
				for (int ix = 0; ix < tokens.length; ix++) {
					Token eChild = tokens[ix];
					switch (eChild.getType()) {
						case 6:
						case 90:
							continue;
						case 92:
						case 115:
							return readNameText(eChild);
						default:
							throw new IllegalArgumentException(ComponentHandlerBase.describeToken(eChild.getType()));
					}
				}
				// falls through to the scan below
			case 115:
				tokens = e.getChildren();
				for (int ix = 0; ix < tokens.length; ix++) {
					Token eChild = tokens[ix];
					switch (eChild.getType()) {
						case 92:
						case 93:
							return readNameText(eChild);
						default:
							continue;
					}
				}
				throw new IllegalArgumentException(ComponentHandlerBase.describeToken(e.getType()));

			default:
				throw new IllegalArgumentException(ComponentHandlerBase.describeToken(e.getType()));
		}
	}

    private static String unquoteString(String string) {
        // Surrounding whitespace is trimmed before the delimiter is read. Worked case: 'it''s'
        // gives it's, because a doubled delimiter is appended once and its second character
        // skipped. A lone delimiter inside the text throws.
        char[] c = string.trim().toCharArray();
        char delimiter = c[0];

        switch (delimiter) {
            case SINGLE_QUOTE:
            case DOUBLE_QUOTE:
                break;
            default:
                throw new IllegalArgumentException(
                    "String does not begin with a legal delimiter");
        }

        StringBuffer sb = new StringBuffer();
        // The loop runs from index 1 to length minus 2, so the opening and closing delimiters are
        // never copied.
        for (int i = 1, j = c.length - 2; i <= j; i++) {
            if (delimiter == c[i]) {
                if (delimiter == c[i + 1])
                    sb.append(c[i++]);
                else
                    throw new IllegalArgumentException("Garbage after the trailing delimiter");
            } else
                sb.append(c[i]);
        }

        if (c[c.length - 1] != delimiter)
            throw new IllegalArgumentException(
                "String does not end with the same delmiter as it opened.");

        return sb.toString();
    }

	/**
	 * Returns the axis of a step token.
	 */
	private static XPathAxis sequenceTypeOf(Token e) {
		// Maps axis token types 159 to 171 directly to XPath axes. Composite types recurse into
		// their children until one of those types, or a rule below, decides. Type 6, or a
		// composite that runs out of children, falls through to the RuntimeException at the end.
		switch (e.getType()) {
			case 6:
				break;
			case 71:
				{
					Token[] tokens = e.getChildren();
					for (int i = 0; i < tokens.length; i++) {
						Token child = tokens[i];
						switch (child.getType()) {
							case 6:
							case 120:
								continue;
							case 113:
							case 114:
								return sequenceTypeOf(child);
							default:
								throw new IllegalArgumentException(ComponentHandlerBase.describeToken(child.getType()));
						}
					}
					break;
				}
			case 90:
			case 91:
				{
					Token[] tokens = e.getChildren();
					if (tokens.length == 0)
						break;
					// Only the first child is examined; any later children have no effect.
					return sequenceTypeOf(tokens[0]);
				}
			case 113:
				{
					Token[] tokens = e.getChildren();
					for (int i = 0; i < tokens.length; i++) {
						Token child = tokens[i];
						switch (child.getType()) {
							case 6:
								continue;
							case 90:
								return sequenceTypeOf(child);
							case 115:
								// A 261 child is checked before 175, so a token holding both gives
								// SELF. A token holding neither gives CHILD.
								if (hasChildToken(child, 261))
									return XPathAxis.SELF;
								if (hasChildToken(child, 175))
									return XPathAxis.ATTRIBUTE;
								return XPathAxis.CHILD;
							case 161:
							case 162:
							case 163:
							case 164:
							case 165:
							case 166:
							case 167:
							case 171:
								return sequenceTypeOf(child);
							default:
								throw new IllegalArgumentException(ComponentHandlerBase.describeToken(child.getType()));
						}
					}
					break;
				}
			case 114:
				{
					Token[] tokens = e.getChildren();
					for (int i = 0; i < tokens.length; i++) {
						Token child = tokens[i];
						switch (child.getType()) {
							case 6:
								continue;
							case 91:
								return sequenceTypeOf(child);
							case 116:
								// A 116 child decides PARENT without looking at its own children.
								return XPathAxis.PARENT;
							case 159:
							case 160:
							case 168:
							case 169:
							case 170:
								return sequenceTypeOf(child);
							default:
								throw new IllegalArgumentException(ComponentHandlerBase.describeToken(child.getType()));
						}
					}
					break;
				}
			case 159:
				return XPathAxis.ANCESTOR;
			case 160:
				return XPathAxis.ANCESTOR_OR_SELF;
			case 161:
				return XPathAxis.ATTRIBUTE;
			case 162:
				return XPathAxis.CHILD;
			case 163:
				return XPathAxis.DESCENDANT;
			case 164:
				return XPathAxis.DESCENDANT_OR_SELF;
			case 165:
				return XPathAxis.FOLLOWING;
			case 166:
				return XPathAxis.FOLLOWING_SIBLING;
			case 167:
				return XPathAxis.NAMESPACE;
			case 168:
				return XPathAxis.PARENT;
			case 169:
				return XPathAxis.PRECEDING;
			case 170:
				return XPathAxis.PRECEDING_SIBLING;
			case 171:
				return XPathAxis.SELF;
			default:
				throw new IllegalArgumentException(ComponentHandlerBase.describeToken(e.getType()));
		}
		throw new RuntimeException(ComponentHandlerBase.describeToken(e.getType()));
	}

	private void attachSubscriber(Expr expr, SlotPrinter annotations) {
		// Expressions reach this method only when printers are on. A null expression throws
		// IllegalArgumentException whose message is the class name resolved through loadClass.
		// Because sub-expressions are compiled before their parent is built, the sink receives
		// inner expressions before outer ones.
		if (expr == null)
			throw new IllegalArgumentException((qmExprClass != null
					? qmExprClass
					: (qmExprClass = loadClass("com.tibco.xml.xquery.model.QmExpr"))).getName());
		exprSink.attach(expr, annotations);
	}
  
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping the same
	 * message.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Only the resolver, the convention and the number mode are fixed here. The sink and the
	 * printer registry are set at the start of each compile call.
	 */
	public RefHandler(PrefixToNamespaceResolver namespaceResolver, XmlConvention convention, boolean doubleNumbers) {
        this.namespaceResolver = namespaceResolver;
        this.convention = convention;
        this.doubleNumbers = doubleNumbers;
    }
}
