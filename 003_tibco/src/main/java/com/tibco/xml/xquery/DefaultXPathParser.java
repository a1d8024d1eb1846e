/*
 * Turns an XPath expression string into a QmExprBundle in one pass. A lexer reads the text, a tree
 * builder driven by XQueryReduce collects the parsed nodes, and YapTreeNode2QmExpr maps those
 * nodes to the expression model together with prolog and XSL-document text. The class has no
 * fields beyond its single shared instance, so each parse call builds its own lexer, builder and
 * parser. Syntax errors come back as XQueryParserException carrying a text range into the input.
 */
package com.tibco.xml.xquery;

import com.tibco.lex.Lexer;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.xpath.XPathLanguage;
import com.tibco.xml.xquery.lexer.XQueryLexerFactory;
import com.tibco.xml.xquery.lexical.DefaultQmFormatting;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprBundle;
import com.tibco.xml.xquery.model.YapTreeNode2QmExpr;
import com.tibco.xml.xquery.model.YapTreeNode2QmExprException;
import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.xml.xquery.parse.recognizer.ExprYapPattern;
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

class DefaultXPathParser
        implements XPathParser {

    private static final XPathParser instance = new DefaultXPathParser();

    /**
     * Constructor private to disable access.
     */
    private DefaultXPathParser() {
    }

    /**
     * Return the singleton instance.
     *
     * @return instance.
     */
    public static XPathParser getInstance() {
        return instance;
    }

    public QmExprBundle parse(String expr, XQueryStaticArgs args)
            throws XQueryParserException {
        if (expr == null) {
            throw new IllegalArgumentException("expression is null");
        }
        // A blank string such as "   " is parsed as "()" instead. The recursive call still reaches
        // the args null check below, so blank input with null args fails there.
        if (expr.trim().length() == 0) {
            // XPath empty expression evaluates to an empty sequence
            return parse("()", args);
        }

        if (args == null) {
            throw new IllegalArgumentException("args is null");
        }

        // The grammar and the lexer lookahead follow the caller's requested version, while
        // XQueryReduce classifies symbols with its own fixed language.
        final YapLanguage grammar = new XPathLanguage(args.getMajorVersion(),
                args.getMinorVersion());

        final XQueryReduce reduce = new XQueryReduce();
        final Lexer rl;
        try {
            rl = XQueryLexerFactory.createXQueryLexer(new StringReader(expr),
                    grammar.lookahead(),
                    64);
        }
        catch (IOException exc) {
            throw new RuntimeWrapException(exc);
        }
        final YapGrammarDecoder decoder = Grammar.getInstance();
        final YapTreeBuilder builder = new YapTreeBuilder(reduce, grammar, decoder);
        final YapParser parser = YapParserFactory.createParserFactory(rl, grammar,
                builder);

        final
        YapPattern[] parents =
                {ExprYapPattern.getInstance()};
        try {
            // Parsing starts from the single expression pattern, and the builder collects the
            // resulting nodes, which are read back after this call returns.
            parser.parse(parents);
        }
        catch (YapMismatchedTokenException e) {
            com.tibco.yap.TextRange range = e.getRange();
            throw new XQueryParserException(expr, range, e);
        }
        catch (YapException e) {
            // Any other parser failure is rethrown unchecked, with only the exception's class name
            // as its message.
            throw new RuntimeException(e.getClass().getName());
        }

        final YapTreeNodeCollection collection = builder.getParsed();
        // An empty collection means nothing was recognized, and control falls through to the
        // whole-range error at the end.
        if (collection.size() > 0) {
            YapTreeNode2QmExpr mapper = new YapTreeNode2QmExpr(args.getPrefixToNamespaceResolver(),
                    args.getXmlConvention(),
                    args.isLegacyMode());
            // A formatter is created only when ignorable whitespace is to be preserved; otherwise
            // null is handed on to the mapper and the bundle.
            DefaultQmFormatting formatter = args.isPreserveIgnorableWs() ?
                                            new DefaultQmFormatting() : null;

            // The mapper fills these queues while compiling, and their text becomes the bundle's
            // prolog and XSL document strings.
            YapTreeNodeQueue prolog = new YapTreeNodeQueue();
            YapTreeNodeQueue xslDocument = new YapTreeNodeQueue();
            try {
                QmExpr qmExpr = mapper.compile(collection, formatter, prolog,
                        xslDocument);
                return new QmExprBundle(prolog.toString(),
                        qmExpr,
                        xslDocument.toString(),
                        formatter);
            }
            catch (YapTreeNode2QmExprException e) {
                throw new XQueryParserException(expr, e.getRange(), e.getCause());
            }
        }
        // The range spans the whole input, e.g. 0 to 5 for "a + b".
        throw new XQueryParserException(expr, new com.tibco.yap.TextRange(0, expr.length()),
                new RuntimeException("Internal error parsing expression."));
    }

}
