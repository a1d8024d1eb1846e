/*
 * Stateless singleton that turns XQuery source text into a QmExprBundle. parse lexes the text,
 * runs the grammar-driven parser with the expression pattern bracketed by ignorable content, then
 * compiles the tree using settings from the static arguments. Syntax and compilation problems
 * become XQueryParserException carrying the source text and offending range.
 */
package com.tibco.xml.xquery;

import com.tibco.lex.Lexer;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.xquery.lexer.XQueryLexerFactory;
import com.tibco.xml.xquery.lexical.DefaultQmFormatting;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprBundle;
import com.tibco.xml.xquery.model.YapTreeNode2QmExpr;
import com.tibco.xml.xquery.model.YapTreeNode2QmExprException;
import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.xml.xquery.parse.recognizer.ExprYapPattern;
import com.tibco.xml.xquery.parse.recognizer.IgnorableYapPattern;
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

class XQueryParserImpl implements XQueryParser {
    private static final XQueryParser instance = new XQueryParserImpl();

    private XQueryParserImpl() {
        super();
    }

    public static XQueryParser getInstance() {
        return instance;
    }

    public QmExprBundle parse(final String expression, final XQueryStaticArgs config) throws XQueryParserException {
        if (expression == null) {
            throw new IllegalArgumentException("expression is null");
        }
        // Blank input, such as "  ", is parsed as the empty sequence "()"; the recursive call
        // still performs the config null check below.
        if (expression.trim().length() == 0) {
            return parse("()", config);
        }
        if (config == null) {
            throw new IllegalArgumentException("args is null");
        }

        // Everything but the shared grammar decoder is created afresh on each call.
        final YapLanguage l = new XQueryLanguage(1, 0);
        final XQueryReduce reduce = new XQueryReduce();
        final Lexer lexer;
        try {
            lexer = XQueryLexerFactory.createXQueryLexer(
                    new StringReader(expression),
                    l.lookahead(),
                    64);
        } catch (final IOException e) {
            throw new RuntimeWrapException(e);
        }

        final YapGrammarDecoder d = Grammar.getInstance();
        final YapTreeBuilder treeBuilder = new YapTreeBuilder(reduce, l, d);
        final YapParser p = YapParserFactory.createParserFactory(
                lexer,
                l,
                treeBuilder);
        try {
            p.parse(new YapPattern[] {
                    IgnorableYapPattern.getInstance(),
                    ExprYapPattern.getInstance(),
                    IgnorableYapPattern.getInstance()
            });
        } catch (final YapMismatchedTokenException e) {
            // Token mismatches keep their text range so the caller can point at the bad spot; any
            // other YapException becomes a RuntimeException whose message is only the exception
            // class name.
            final TextRange range = e.getRange();
            throw new XQueryParserException(expression,
                    range,
                    e);
        } catch (final YapException e) {
            throw new RuntimeException(e.getClass().getName());
        }

        // An empty tree collection after a successful parse is reported as an internal error
        // covering the whole input, e.g. TextRange(0, 5) for a five-character expression.
        final YapTreeNodeCollection parsed = treeBuilder.getParsed();
        if (parsed.size() > 0) {
            // The convention is checked only here, after parsing succeeded, so syntax errors
            // surface before a null convention does.
            if (config.getXmlConvention() == null) {
                throw new IllegalArgumentException("static context XML convention is null.");
            }
            final YapTreeNode2QmExpr compiler = new YapTreeNode2QmExpr(
                    config.getPrefixToNamespaceResolver(),
                    config.getXmlConvention(),
                    config.isLegacyMode());
            // Formatting data is collected only when ignorable whitespace is to be preserved;
            // compile fills the two queues, whose string forms go into the bundle alongside the
            // expression and formatting.
            final DefaultQmFormatting fmt = config.isPreserveIgnorableWs() ? new DefaultQmFormatting() : null;
            final YapTreeNodeQueue textQueue = new YapTreeNodeQueue();
            final YapTreeNodeQueue memQueue = new YapTreeNodeQueue();
            try {
                final QmExpr expr = compiler.compile(parsed, fmt, textQueue, memQueue);
                return new QmExprBundle(textQueue.toString(), expr, memQueue.toString(), fmt);
            } catch (final YapTreeNode2QmExprException e) {
                // Compilation failures report the range from the compiler and pass on the
                // underlying cause rather than the wrapper exception.
                throw new XQueryParserException(expression,
                        e.getRange(),
                        e.getCause());
            }
        } else {
            throw new XQueryParserException(expression,
                    new TextRange(0, expression.length()),
                    new RuntimeException("Internal error parsing expression."));
        }
    }
}
