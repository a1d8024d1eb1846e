/*
 * Turns an XPath pattern string into a tree of pattern nodes in three stages. The string is first
 * lexed and parsed with the XQuery grammar, starting from the union-expression rule. The parse
 * tree is then compiled into a QmExpr model. Finally that model is walked recursively to call
 * XPathPatternFactory methods. buildPattern and buildBinaryPattern handle the top level, including
 * unions and a bare "/". buildRelativePattern and buildPathPattern handle operands nested inside a
 * path or predicate, and createStep maps each item test to a step. Paths are chained right to
 * left: the rightmost step is the returned pattern and the steps to its left hang off it through
 * setNextPattern. Parse, compile and namespace-prefix errors are all reported as SyntaxException
 * against the input string.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.lex.Lexer;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xpath.pattern.model.RelativeXPathPattern;
import com.tibco.xml.xpath.pattern.model.StepXPathPattern;
import com.tibco.xml.xpath.pattern.node.DefaultXPathPatternFactoryFactory;
import com.tibco.xml.xpath.pattern.node.XPathPatternFactory;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XQueryReduce;
import com.tibco.xml.xquery.lexer.XQueryLexerFactory;
import com.tibco.xml.xquery.model.QmAnyItemTestExpr;
import com.tibco.xml.xquery.model.QmAnyNodeTestExpr;
import com.tibco.xml.xquery.model.QmBinaryExpr;
import com.tibco.xml.xquery.model.QmCommentNodeTestExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormatMap;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.xml.xquery.model.QmItemTestExpr;
import com.tibco.xml.xquery.model.QmLocalNameTestExpr;
import com.tibco.xml.xquery.model.QmNameTestExpr;
import com.tibco.xml.xquery.model.QmNamespaceTestExpr;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.QmParenthesizedExpr;
import com.tibco.xml.xquery.model.QmProcessingInstructionNodeTestExpr;
import com.tibco.xml.xquery.model.QmStepExpr;
import com.tibco.xml.xquery.model.QmTextNodeTestExpr;
import com.tibco.xml.xquery.model.QmWildcardNameTestExpr;
import com.tibco.xml.xquery.model.YapTreeNode2QmExpr;
import com.tibco.xml.xquery.model.YapTreeNode2QmExprException;
import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.xml.xquery.parse.recognizer.UnionExprYapPattern;
import com.tibco.yap.TextRange;
import com.tibco.yap.YapException;
import com.tibco.yap.YapGrammarDecoder;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapMismatchedTokenException;
import com.tibco.yap.YapParser;
import com.tibco.yap.YapParserFactory;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapTreeBuilder;
import com.tibco.yap.YapTreeNodeCollection;
import com.tibco.yap.YapTreeNodeQueue;

import java.io.IOException;
import java.io.StringReader;

/**
 * Holds no state; each parse call builds its own lexer, tree builder, parser and factory.
 */
public class PatternParser {

    /**
     * Parses an XPath pattern string.
     *
     * @param str  XPath pattern string.
     * @param context  namespace resolver and convention.
     * @return the parsed pattern.
     * @exception com.tibco.xml.xquery.SyntaxException
     */
    public static XPathPatternNode parse(String str, SerializationContext context) throws SyntaxException {
        // The SerializationContext serves as both the prefix resolver and the convention.
        return parse(str, context, context);
    }

    public static XPathPatternNode parse(String str, PrefixToNamespaceResolver namespaceResolver, XmlConvention convention) throws SyntaxException {
        // The language supplies the lookahead that sizes the lexer and also drives the tree
        // builder and parser.
        YapLanguage patternLang = new XPathPatternLanguage(1, 0);
        XQueryReduce reductionFunction = new XQueryReduce();
        Lexer lexer;
        try {
            lexer = XQueryLexerFactory.createXQueryLexer(new StringReader(str),
                                                         patternLang.lookahead(),
                                                         64
                                                         );
        }
        catch (IOException ex) {
            // A StringReader source is used; any IOException is turned into an unchecked exception
            // without a message or cause.
            throw new RuntimeException();
        }

        YapGrammarDecoder grammarDecoder = Grammar.getInstance();
        
        // The tree builder collects the reductions the parser produces; getParsed is read only
        // after parse returns, so the parse must run first.
        YapTreeBuilder treeBuilder = new YapTreeBuilder(reductionFunction,
                                                        patternLang,
                                                        grammarDecoder
                                                        );

        // Create the parser.
        YapParser parser = YapParserFactory.createParserFactory(lexer,
                                                                patternLang,
                                                                treeBuilder
                                                                );

        XPathPatternFactory factory = new DefaultXPathPatternFactoryFactory().newXPathPatternFactory();

        try {
            // Parsing starts at the union-expression rule, so top-level alternatives such as "a |
            // b" are accepted.
            YapPattern[] pattern = {UnionExprYapPattern.getInstance()};
            parser.parse(pattern);
        }
        catch (YapMismatchedTokenException ex) {
            // For a mismatched token, the error reports the offending text range against the whole
            // input string.
            TextRange r = ex.getRange();
            throw new SyntaxException(str, r, ex.getMessage());
        }
        catch (YapException ex) {
            // Other parser failures keep only the exception's class name.
            throw new RuntimeException(ex.getClass().getName());
        }

        YapTreeNodeCollection yapTreeNodeCollection =
            treeBuilder.getParsed();

        // The adaptor resolves prefixes through namespaceResolver while converting the parse tree
        // to QmExpr nodes.
        YapTreeNode2QmExpr treeNodeAdaptor =
            new YapTreeNode2QmExpr(namespaceResolver, convention, true);
            
        QmExprFormatMap compilerContext = null;

        QmExpr qmExpr;
        YapTreeNodeQueue parsedTokens = new YapTreeNodeQueue();
        YapTreeNodeQueue parsedOperators = new YapTreeNodeQueue();
        try {
            qmExpr = treeNodeAdaptor.compile(
                yapTreeNodeCollection,
                compilerContext,
                parsedTokens,
                parsedOperators
            );
        }
        catch (YapTreeNode2QmExprException ex) {
            // A compile failure is reported with its source range and the message of its cause.
            throw new SyntaxException(str, ex.getRange(), ex.getCause().getMessage());
        }
        try {
            return buildPattern(qmExpr, namespaceResolver, convention, factory);
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
            // A prefix that the resolver cannot map is reported at offset 0, because building the
            // pattern tracks no range.
            throw new SyntaxException(str, 0, pnfe.getMessage());
        }
        
    }
    
    /**
     * Dispatches on the kind of expression. A lone step becomes a bare step pattern with no
     * relative wrapper. A binary expression goes to buildBinaryPattern. Parentheses are stripped,
     * so "(a)" builds the same step as "a". Any other kind raises RuntimeException naming its
     * class.
     */
    private static XPathPatternNode buildPattern(
        QmExpr expr,
        PrefixToNamespaceResolver namespaceResolver,
        XmlConvention convention,
        XPathPatternFactory factory
        ) throws PrefixToNamespaceResolver.PrefixNotFoundException {

        if (expr instanceof QmStepExpr) {
            QmStepExpr t = (QmStepExpr) expr;
            return createStep(t.getAxis(), t.getItemTest(), factory);
        }
        else if (expr instanceof QmBinaryExpr) {
            return buildBinaryPattern((QmBinaryExpr) expr, namespaceResolver, convention, factory);
        }
        else if (expr instanceof QmParenthesizedExpr) {
            return buildPattern(
                ((QmParenthesizedExpr) expr).getQmChildren()[0],
                namespaceResolver, convention, factory);
        }
        throw new RuntimeException(expr.getClass().getName());
    }

    /**
     * Builds a pattern from a predicate or path expression; path steps are
     * chained from the right operand back to the left one.
     */
    private static StepXPathPattern buildPathPattern(QmBinaryExpr expr, PrefixToNamespaceResolver namespaceResolver, XmlConvention convention, XPathPatternFactory factory) throws PrefixToNamespaceResolver.PrefixNotFoundException {

        // Works like buildBinaryPattern but is reached only from buildRelativePattern, so it has
        // no union branch and no bare "/" case.
        QmExpr left = expr.getQmChildren()[0];
        QmExpr right = expr.getQmChildren()[1];
        QmOperator operator = expr.getOperator();
        if (QmOperator.Predicate == operator) {
            RelativeXPathPattern result = buildRelativePattern(left, namespaceResolver, convention, factory);
            // The predicate expression is stored as the QmExpr itself; only the left operand is
            // turned into a pattern. For example, "a[1]" gives pattern a with predicate 1.
            result.addPredicate(right);
            return result;
        }
        else if (QmOperator.Slash == operator) {
            // For "a/b", b becomes the result and a is chained as its next pattern. With no left
            // operand, as in "/b", the chain ends at a document-node test on the self axis
            // instead.
            RelativeXPathPattern result = buildRelativePattern(right, namespaceResolver, convention, factory);
            result.setNextPattern(left != null
                    ? buildRelativePattern(left, namespaceResolver, convention, factory)
                    : factory.createRelativePattern(factory.createDocumentNodeStep(Axis.SELF)));
            return result;
        }
        else if (QmOperator.SlashSlash == operator) {
            // For "a//b" the chain is b, then descendant-or-self::node(), then a.
            RelativeXPathPattern result = buildRelativePattern(right, namespaceResolver, convention, factory);
            RelativeXPathPattern relativePathPattern = factory.createRelativePattern(factory.createAnyNodeStep(Axis.DESCENDANT_OR_SELF));
            result.setNextPattern(relativePathPattern);
            relativePathPattern.setNextPattern(buildRelativePattern(left, namespaceResolver, convention, factory));
            return result;
        }
        else {
            // Any other operator, including a union nested inside a path, is rejected with the
            // operator's name.
            throw new RuntimeException(operator.toString());
        }

    }

    /**
     * Top-level handler for binary expressions: predicates, "/", "//" and unions.
     */
    private static XPathPatternNode buildBinaryPattern(QmBinaryExpr expr, PrefixToNamespaceResolver namespaceResolver, XmlConvention convention, XPathPatternFactory factory) throws PrefixToNamespaceResolver.PrefixNotFoundException {

        QmExpr left = expr.getQmChildren()[0];
        QmExpr right = expr.getQmChildren()[1];
        QmOperator operator = expr.getOperator();
        if (QmOperator.Predicate == operator) {
            RelativeXPathPattern result = buildRelativePattern(left, namespaceResolver, convention, factory);
            result.addPredicate(right);
            return result;
        }
        else if (QmOperator.Slash == operator) {
            if (left != null) {
                RelativeXPathPattern result = buildRelativePattern(right, namespaceResolver, convention, factory);
                // Same right-to-left chaining as in buildPathPattern: "a/b" returns b with a as
                // its next pattern.
                result.setNextPattern(buildRelativePattern(left, namespaceResolver, convention, factory));
                return result;
            }
            else if (right != null) {
                // With no left operand, the right side's steps are chained to a document-node
                // test on the self axis.
                RelativeXPathPattern result = buildRelativePattern(right, namespaceResolver, convention, factory);
                result.setNextPattern(factory.createRelativePattern(factory.createDocumentNodeStep(Axis.SELF)));
                return result;
            }
            else {
                // A bare "/" has neither operand and matches only the document node itself.
                return factory.createDocumentNodeStep(Axis.SELF);
            }
        }
        else if (QmOperator.SlashSlash == operator) {
            RelativeXPathPattern result = buildRelativePattern(right, namespaceResolver, convention, factory);
            RelativeXPathPattern relativePathPattern = factory.createRelativePattern(factory.createAnyNodeStep(Axis.DESCENDANT_OR_SELF));
            result.setNextPattern(relativePathPattern);
            // The left operand must be present here, since buildRelativePattern throws
            // NullPointerException for null.
            relativePathPattern.setNextPattern(buildRelativePattern(left, namespaceResolver, convention, factory));
            return result;
        }
        else if (QmOperator.Vbar == operator) {
            // Each side goes back through buildPattern, so "a|b|c" nests unions, and a side may be
            // a bare step rather than a relative pattern.
            return factory.createUnionPatterm(buildPattern(left, namespaceResolver, convention, factory),
                    buildPattern(right, namespaceResolver, convention, factory));
        }
        else {
            throw new RuntimeException(operator.toString());
        }

    }


    /**
     * Wraps every result in a relative pattern so it can carry predicates and a next pattern.
     */
    private static RelativeXPathPattern buildRelativePattern(QmExpr expr, PrefixToNamespaceResolver namespaceResolver, XmlConvention convention, XPathPatternFactory factory) throws PrefixToNamespaceResolver.PrefixNotFoundException {

        if (expr instanceof QmStepExpr) {
            QmStepExpr t = (QmStepExpr) expr;
            return factory.createRelativePattern(createStep(t.getAxis(), t.getItemTest(), factory));
        }
        else if (expr instanceof QmBinaryExpr) {
            return factory.createRelativePattern(buildPathPattern((QmBinaryExpr) expr, namespaceResolver, convention, factory));
        }
        else if (expr instanceof QmFunctionCallExpr) {
            // Any function call becomes a document-node test on the self axis; the function's name
            // and arguments are not examined.
            return factory.createRelativePattern(factory.createDocumentNodeStep(Axis.SELF));
        }
        if (expr != null) {
            // A non-null expression of any other kind is rejected with its class name.
            throw new UnsupportedOperationException(expr.getClass().getName());
        }
        // A null operand, such as a missing left side of "//", ends up here.
        throw new NullPointerException(QmExpr.class.getName());
    }

    /**
     * Maps each item-test kind to one factory step on the given axis. item() and node() both yield
     * an any-node step. An unknown test raises UnsupportedOperationException naming its class.
     */
    private static StepXPathPattern createStep(Axis axis, QmItemTestExpr itemTest, XPathPatternFactory factory) {
        StepXPathPattern step;
        if (itemTest instanceof QmNameTestExpr) {
            QmNameTestExpr nameTest = (QmNameTestExpr) itemTest;
            // A full name test passes its name to createNameStep.
            step = factory.createNameStep(axis, nameTest.getName());
        }
        else if (itemTest instanceof QmNamespaceTestExpr) {
            QmNamespaceTestExpr nsTest = (QmNamespaceTestExpr) itemTest;
            // A "prefix:*" test keeps only its namespace.
            step = factory.createNCNameColonStarStep(axis, nsTest.getNamespace());
        }
        else if (itemTest instanceof QmLocalNameTestExpr) {
            QmLocalNameTestExpr localNameTest = (QmLocalNameTestExpr) itemTest;
            // A "*:local" test keeps only the local name.
            step = factory.createStarColonNCNameStep(axis, localNameTest.getName());
        }
        else if (itemTest instanceof QmWildcardNameTestExpr) {
            step = factory.createStarStep(axis);
        }
        else if (itemTest instanceof QmAnyNodeTestExpr || itemTest instanceof QmAnyItemTestExpr) {
            // item() can only match nodes in a pattern, so it is the same step as node().
            step = factory.createAnyNodeStep(axis);
        }
        else if (itemTest instanceof QmTextNodeTestExpr) {
            step = factory.createTextNodeStep(axis);
        }
        else if (itemTest instanceof QmCommentNodeTestExpr) {
            step = factory.createCommentNodeStep(axis);
        }
        else if (itemTest instanceof QmProcessingInstructionNodeTestExpr) {
            QmProcessingInstructionNodeTestExpr piTest = (QmProcessingInstructionNodeTestExpr) itemTest;
            // A processing-instruction test passes both its name and its string value.
            step = factory.createProcessingInstructionNodeStep(axis, piTest.getName(), piTest.getStringValue());
        }
        else {
            throw new UnsupportedOperationException(itemTest.getClass().getName());
        }
        return step;
    }
}
