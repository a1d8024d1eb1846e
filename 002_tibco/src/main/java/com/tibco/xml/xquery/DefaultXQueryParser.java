/*
 * Parses an XQuery string in two stages. First a lexer and a grammar-driven parser build a syntax
 * tree from the text. Then a tree-to-model compiler turns that tree into a QmExpr, using the
 * prefix resolver, XML convention and legacy flag from the static arguments. Syntax and compile
 * failures surface as XQueryParserException, carrying the source text and the offending range. One
 * stateless instance is shared, and every call builds its own lexer, parser and tree builder.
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

class DefaultXQueryParser
		implements XQueryParser {
	private static final XQueryParser instance = new DefaultXQueryParser();

	private DefaultXQueryParser() {}

	public static XQueryParser getInstance() {
		return instance;
	}

	public QmExprBundle parse(String expr,XQueryStaticArgs args)
			throws XQueryParserException {
		if (expr == null) {
			throw new IllegalArgumentException("expression is null");
		}

		// Blank input is rewritten to the empty sequence. This runs before the args check, so
		// parse("   ", null) recurses with "()" and then throws the args-is-null error.
		if (expr.trim().length() == 0) {
			// convert empty expression into ()
			return parse("()",args);
		}

		if (args == null) {
			throw new IllegalArgumentException("args is null");
		}

		// Create language and reducer
		YapLanguage lang = new XQueryLanguage(1,0);
		XQueryReduce reduce = new XQueryReduce();

		Lexer lex;
		try {
			lex = XQueryLexerFactory.createXQueryLexer(new StringReader(expr),lang.lookahead(),64);
		} catch (IOException e1) {
			throw new RuntimeWrapException(e1);
		}

		// Get grammar decoder
		YapGrammarDecoder childTransform = Grammar.getInstance();

		// Create tree builder
		YapTreeBuilder treeBuilder = new
				YapTreeBuilder(reduce,lang,childTransform);

		// Create parser
		YapParser parser = YapParserFactory.createParserFactory(
				lex,lang,treeBuilder);

		try {
			YapPattern[] pattern = {
				IgnorableYapPattern.getInstance(),
				ExprYapPattern.getInstance(),
				IgnorableYapPattern.getInstance()
			};

			parser.parse(pattern);
		}
		catch(YapMismatchedTokenException e) {
			TextRange range = e.getRange();
			throw new XQueryParserException(expr, range, e);
		}
		catch (YapException e) {
			throw new RuntimeException(e.getClass().getName());
		}

		int n = treeBuilder.getParsed().size();
		// An empty tree means nothing was recognised, so the error spans the whole text, from 0 to
		// expr.length().
		if (n <= 0) {
			Exception cause = new RuntimeException("Internal error parsing expression.");
			throw new XQueryParserException(expr, new TextRange(0,expr.length()), cause);
		}

		// The XML convention is checked only here, so a null convention still costs a full syntax
		// parse before it fails.
		if (args.getXmlConvention() == null) {
			throw new IllegalArgumentException("static context XML convention is null.");
		}
		YapTreeNode2QmExpr ytnqe =
			new YapTreeNode2QmExpr(
					args.getPrefixToNamespaceResolver(),
					args.getXmlConvention(),
					args.isLegacyMode());
		// Formatting data is gathered only when ignorable whitespace is to be preserved; otherwise
		// null goes to the compiler and into the bundle.
		DefaultQmFormatting formatting = args.isPreserveIgnorableWs() ? (new DefaultQmFormatting()) : null;
		YapTreeNodeCollection root = treeBuilder.getParsed();
		YapTreeNodeQueue error = new YapTreeNodeQueue();
		YapTreeNodeQueue warning = new YapTreeNodeQueue();

		try {
			// Errors and warnings reported during compilation are kept as text in the bundle
			// rather than thrown; only a compiler exception aborts the parse.
			QmExpr qmExpr = ytnqe.compile(root, formatting, error, warning);
			return new QmExprBundle(error.toString(), qmExpr, warning.toString(), formatting);
		} catch (YapTreeNode2QmExprException e1) {
			throw new XQueryParserException(expr, e1.getRange(), e1.getCause());
		}
	}
}
