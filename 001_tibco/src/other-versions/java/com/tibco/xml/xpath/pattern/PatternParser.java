/*
 * Parses an XPath pattern string into a CompiledPattern tree in three stages. First the yap rule
 * set tokenizes and parses the text starting from PathOpRule. The resulting node stack is then
 * compiled into an Expression using the prefix resolver and convention. Finally that expression is
 * walked recursively, building pattern nodes through a PatternFactory. Path steps are linked right
 * to left: the rightmost step is returned and each step to its left hangs off it through setRight.
 * Parse, range and prefix-lookup errors surface as SyntaxException.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.lex.Tokenizer;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xpath.pattern.impl2.PatternFactory;
import com.tibco.xml.xpath.pattern.impl2.PatternFactoryProvider;
import com.tibco.xml.xpath.pattern.api.PatternNode;
import com.tibco.xml.xpath.pattern.api.PredicatedPattern;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.TextSpan;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.parser.TokenNameProvider;
import com.tibco.xml.xquery.lexer.LexerFactory;
import com.tibco.xml.xquery.expr.BinaryExpr;
import com.tibco.xml.xquery.expr.ContextItemExpr;
import com.tibco.xml.xquery.expr.ExprCarrier;
import com.tibco.xml.xquery.expr.ExprFunctionMarker;
import com.tibco.xml.xquery.expr.ExprModifier;
import com.tibco.xml.xquery.expr.ExprNode;
import com.tibco.xml.xquery.expr.ExprOperator;
import com.tibco.xml.xquery.expr.ExprRangeException;
import com.tibco.xml.xquery.expr.ExprSource;
import com.tibco.xml.xquery.expr.ExprVariant;
import com.tibco.xml.xquery.expr.Expression;
import com.tibco.xml.xquery.expr.ExpressionCompiler;
import com.tibco.xml.xquery.expr.LiteralExpr;
import com.tibco.xml.xquery.expr.NamedStringExpr;
import com.tibco.xml.xquery.expr.PathOperator;
import com.tibco.xml.xquery.expr.QualifiedNameExpr;
import com.tibco.xml.xquery.expr.TextExpr;
import com.tibco.xml.xquery.expr.TextNodeExpr;
import com.tibco.xml.xquery.ParseActionHandler;
import com.tibco.xml.xquery.parser.rules.PathOpRule;
import com.tibco.yap.MismatchedTokenException;
import com.tibco.yap.Matcher;
import com.tibco.yap.NodeStack;
import com.tibco.yap.ParserFactory2;
import com.tibco.yap.RuleSet;
import com.tibco.yap.TokenBuffer;
import com.tibco.yap.TokenNames;
import com.tibco.yap.TreeBuilder;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

import java.io.IOException;
import java.io.StringReader;

public class PatternParser {

    /**
     * The serialization context is passed as both resolver and convention, so it serves both
     * roles.
     */
    public static CompiledPattern compile(String pattern, SerializationContext serContext)
            throws SyntaxException {
        return compileWithResolver(pattern, serContext, serContext);
    }

    public static CompiledPattern compileWithResolver(String pattern,
            PrefixToNamespaceResolver resolver, XmlConvention convention) throws SyntaxException {
        // These settings are fixed: the vocabulary always gets version 1 and optimization 0, and
        // the expression compiler always gets defaultNs true.
        final int version = 1;
        final int optimization = 0;
        final boolean defaultNs = true;
        final Vocabulary vocabulary = new PatternLexerConfig(version, optimization);
        final ParseActionHandler handler = new ParseActionHandler();
        Tokenizer tokenizer;
        try {
            // The scanner reads the pattern through a StringReader. An IOException here becomes a
            // RuntimeException with no message or cause.
            tokenizer = LexerFactory.createDefaultScanner(new StringReader(pattern), vocabulary
                    .getMaxType(), 64);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        final TokenNames tokenNames = TokenNameProvider.getTokenNames();
        final TreeBuilder treeBuilder = new TreeBuilder(handler, vocabulary, tokenNames);
        // The rule set pulls tokens from the tokenizer and reports to the tree builder, which
        // collects the parse through the action handler.
        final RuleSet ruleSet = ParserFactory2.create(tokenizer, vocabulary, treeBuilder);

        PatternFactory factory = new PatternFactoryProvider().getFactory();

        try {
            // PathOpRule is the only start rule, so the whole pattern must parse as a
            // path-operator expression.
            ruleSet.execute(new Matcher[] { PathOpRule.getInstance() });
        } catch (MismatchedTokenException e) {
            // A token mismatch keeps its text span in the SyntaxException. Any other YapException
            // becomes a RuntimeException carrying only the exception's class name.
            TextSpan span = e.getSpan();
            throw new SyntaxException(pattern, span, e.getMessage());
        } catch (YapException e) {
            throw new RuntimeException(e.getClass().getName());
        }
        // The node stack is only complete once execute has returned, so finish must come after
        // parsing.
        final NodeStack ns = treeBuilder.finish();

        final ExpressionCompiler compiler = new ExpressionCompiler(resolver, convention, defaultNs);
        // The compiler gets a null source and two fresh, empty token buffers for declarations and
        // expression.
        ExprSource exprSource = null;
        TokenBuffer declBuffer = new TokenBuffer();
        TokenBuffer exprBuffer = new TokenBuffer();
        Expression expr;
        try {
            expr = compiler.compile(ns, exprSource, declBuffer, exprBuffer);
        } catch (ExprRangeException e) {
            // A range error maps to a SyntaxException over the reported range, with the underlying
            // exception's message.
            throw new SyntaxException(pattern, e.getRange(), e.getUnderlying().getMessage());
        }

        // A prefix that fails to resolve while building the pattern is reported as a
        // SyntaxException at offset 0.
        try {
            return buildPattern(expr, resolver, convention, factory);
        } catch (PrefixNotFoundException e) {
            throw new SyntaxException(pattern, 0, e.getMessage());
        }
    }

    /**
     * Top-level dispatch. A carrier becomes a single step, a binary expression goes to the
     * compound builder, and a variant uses only its first operand. Any other expression type
     * raises a RuntimeException naming its class.
     */
    private static CompiledPattern buildPattern(Expression expr,
            PrefixToNamespaceResolver resolver, XmlConvention convention, PatternFactory factory) throws PrefixNotFoundException {
        if (expr instanceof ExprCarrier) {
            ExprCarrier carrier = (ExprCarrier) expr;
            return buildAxisPattern(carrier.getPayload(), carrier.getNode(), factory);
        } else if (expr instanceof BinaryExpr) {
            return buildCompoundPattern((BinaryExpr) expr, resolver, convention,factory);
        } else if (expr instanceof ExprVariant) {
            return buildPattern(((ExprVariant) expr).getOperands()[0], resolver, convention, factory);
        } else {
            throw new RuntimeException(expr.getClass().getName());
        }
    }

    /**
     * Builds binary operands nested inside a path. It handles predicate, '/' and '//', but not
     * union or null operands. For "a/b", it returns the b pattern with the a pattern set as its
     * right neighbour.
     */
    private static PatternNode buildBinaryPattern(BinaryExpr expr, PrefixToNamespaceResolver resolver, XmlConvention convention, PatternFactory factory) throws PrefixNotFoundException {
        Expression left = expr.getOperands()[0];
        Expression right = expr.getOperands()[1];
        PathOperator operator = expr.getOperator();
        if (PathOperator.PREDICATE == operator) {
            PredicatedPattern leftPattern = buildOperandPattern(left, resolver, convention, factory);
            // The predicate expression is stored as given; it is not turned into a pattern.
            leftPattern.addPredicate(right);
            return leftPattern;
        } else if (PathOperator.SLASH == operator) {
            PredicatedPattern rightPattern = buildOperandPattern(right, resolver, convention, factory);
            rightPattern.setRight(buildOperandPattern(left, resolver, convention, factory));
            return rightPattern;
        } else if (PathOperator.DOUBLE_SLASH == operator) {
            PredicatedPattern rightPattern = buildOperandPattern(right, resolver, convention, factory);
            PredicatedPattern descendantOrSelf =factory.createPredicatedPattern(factory.createTextNodePattern(XPathAxis.DESCENDANT_OR_SELF));
            rightPattern.setRight(descendantOrSelf);
            descendantOrSelf.setRight(buildOperandPattern(left, resolver, convention, factory));
            return rightPattern;
            
        } else {
            throw new RuntimeException(operator.toString());
        }
    }
    
    /**
     * Wraps every operand result in a PredicatedPattern so that callers can add predicates or set
     * a right neighbour on it. The context item '.' becomes a union pattern on the self axis.
     */
    private static PredicatedPattern buildOperandPattern(Expression expr, PrefixToNamespaceResolver resolver, XmlConvention convention, PatternFactory factory) throws PrefixNotFoundException {
        if (expr instanceof ExprCarrier) {
            ExprCarrier carrier = (ExprCarrier) expr;
            return factory.createPredicatedPattern(buildAxisPattern(carrier.getPayload(), carrier.getNode(), factory));
        } else if (expr instanceof BinaryExpr) {
            return factory.createPredicatedPattern(buildBinaryPattern((BinaryExpr) expr, resolver, convention, factory));
        } else if (expr instanceof ContextItemExpr) {
            return factory.createPredicatedPattern(factory.createUnionPattern(XPathAxis.SELF));
        } else if (expr != null) {
            throw new UnsupportedOperationException(expr.getClass().getName());
        } else {
            // A null operand throws a NullPointerException whose message is the QmExpr class name.
            // That class is loaded on first need and then cached.
            throw new NullPointerException((qmExprClass != null ? qmExprClass : (qmExprClass = loadClass("com.tibco.xml.xquery.model.QmExpr"))).getName());
        }
    }

    /**
     * Handles the same operators as the binary builder, plus union. It also tolerates missing
     * operands of '/'.
     */
    private static CompiledPattern buildCompoundPattern(BinaryExpr expr,
            PrefixToNamespaceResolver resolver, XmlConvention convention, PatternFactory factory) throws PrefixNotFoundException {
        Expression left = expr.getOperands()[0];
        Expression right = expr.getOperands()[1];
        PathOperator operator = expr.getOperator();
        if (PathOperator.PREDICATE == operator) {
            PredicatedPattern leftPattern = buildOperandPattern(left, resolver, convention, factory);
            leftPattern.addPredicate(right);
            return leftPattern;
        } else if (PathOperator.SLASH == operator) {
            // With both operands present, the right step is returned and linked to the left one. A
            // null right operand with a non-null left reaches the null branch of the operand
            // builder.
            if (left != null) {
                PredicatedPattern rightPattern = buildOperandPattern(right, resolver, convention, factory);
                rightPattern.setRight(buildOperandPattern(left, resolver, convention, factory));
                return rightPattern;
            } else if (right != null) {
                return buildOperandPattern(right, resolver, convention, factory);
            } else {
                // If both operands are missing, an unwrapped self-axis union pattern is returned.
                return factory.createUnionPattern(XPathAxis.SELF);
            }
        } else if (PathOperator.DOUBLE_SLASH == operator) {
            PredicatedPattern rightPattern = buildOperandPattern(right, resolver, convention, factory);
            PredicatedPattern descendantOrSelf =factory.createPredicatedPattern(factory.createTextNodePattern(XPathAxis.DESCENDANT_OR_SELF));
            rightPattern.setRight(descendantOrSelf);
            descendantOrSelf.setRight(buildOperandPattern(left, resolver, convention, factory));
            return rightPattern;
            
        } else if (PathOperator.UNION == operator) {
            // Each side is built through the top-level dispatch, so it can itself be a step, a
            // path or another union.
            return factory.createBinaryPattern(buildPattern(left, resolver, convention, factory),
                    buildPattern(right, resolver, convention, factory));
        } else {
            throw new RuntimeException(operator.toString());
        }
    }
    /**
     * Maps one step's node kind to a factory method, with the given axis, in the order of the
     * instanceof tests. A null node matches no test and throws a NullPointerException at the final
     * getClass call.
     */
    private static PatternNode buildAxisPattern(XPathAxis axis, ExprNode node, PatternFactory factory) {
        if (node instanceof QualifiedNameExpr) {
            return factory.createQualifiedNamePattern(axis, 
                    ((QualifiedNameExpr) node).getExpandedName());
        } else if (node instanceof LiteralExpr) {
            return factory.createLiteralPattern(axis, ((LiteralExpr) node).getLiteral());
        } else if (node instanceof TextExpr) {
            return factory.createTextValuePattern(axis, ((TextExpr) node).getText());
        } else if (node instanceof ExprModifier) {
            return factory.createElementPattern(axis);
        } else if (node instanceof TextNodeExpr) {
            return factory.createTextNodePattern(axis);
        } else if (node instanceof ExprFunctionMarker) {
            return factory.createAttributePattern(axis);
        } else if (node instanceof ExprOperator) {
            return factory.createAxisPattern(axis);
        } else if (node instanceof NamedStringExpr) {
            NamedStringExpr named = (NamedStringExpr) node;
            // A named string node passes both its name and its string value to the factory.
            return factory.createNamedPredicatePattern(axis, named.getName(), named.getStringValue());
        } else {
            throw new UnsupportedOperationException(node.getClass().getName());
        }
    }

    /**
     * Cache filled on the first null operand seen by the operand builder.
     */
    private static Class qmExprClass;

    /**
     * Turns a missing class into a NoClassDefFoundError that carries the original message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
