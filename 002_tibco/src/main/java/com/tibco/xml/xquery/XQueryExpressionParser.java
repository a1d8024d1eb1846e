/*
 * Turns an XPath expression string into a QmExprBundle holding the QmExpr tree, its token and tag
 * streams, and optional formatting. A YAP parser matches the lexed text against the expression
 * pattern and builds a tree collection. That collection is converted to a QmExpr using the
 * namespace resolver, XML convention and legacy flag from the static args. Failures with a known
 * position become XQueryParserException.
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
 * Implementation of XPath Expression parser. Returns a QmExpr representation of the expression.
 * Checks xpath expression syntax.
 * 
 */
class XQueryExpressionParser implements XPathParser {

    /**
     * The parser has no fields, so all parse state lives in the locals of each call and one shared
     * instance is enough.
     */
    private static final XPathParser instance = new XQueryExpressionParser();
    private XQueryExpressionParser() {}    
	public static XPathParser getInstance() {
		return instance;
	}

	/**
	 * Parses an expression using a YAP parser and produces a QmExprBundle.
	 * An 'empty' or blank expression is the empty sequence '()'.
	 */
	@Override
	public QmExprBundle parse(String expression, XQueryStaticArgs args)
	throws XQueryParserException {

		if (expression == null) {
			throw new IllegalArgumentException("expression is null");
		}
		// Blank text such as "  " is reparsed as "()", which yields the empty-sequence expression.
		// This check comes before the args check, so the recursive call still rejects null args.
		if (expression.trim(). length() == 0) {
			return parse("()", args);
		}
        if (args == null) {
            throw new IllegalArgumentException("args is null");
        }
        // The language object carries the requested XPath version and supplies the lookahead the
        // lexer is created with.
        YapLanguage language = new XPathLanguage(args.getMajorVersion(), args.getMinorVersion());
        XQueryReduce reduce = new XQueryReduce();
        Lexer lexer;
		try {
			lexer = XQueryLexerFactory.createXQueryLexer(new StringReader(expression), language.lookahead(), 64); 
		} catch (IOException e) {
			// The lexer reads from a StringReader, and any IOException it reports is rethrown
			// unchecked.
			throw new RuntimeWrapException(e);
		}
        YapGrammarDecoder grammar = Grammar.getInstance(); 
        YapTreeBuilder builder = new YapTreeBuilder(reduce, language, grammar);
        YapParser parser = YapParserFactory.createParserFactory(lexer, language, builder);
        try {
        	parser.parse(new YapPattern[] {ExprYapPattern.getInstance()});
        } catch (YapMismatchedTokenException e) {
        	TextRange range = e.getRange();
        	// Only token mismatches keep a source range. Any other YAP failure becomes a
        	// RuntimeException that carries only the exception's class name.
        	throw new XQueryParserException(expression, range, e);
        }  catch (YapException ye) {
			throw new RuntimeException(ye.getClass().getName());
        }
        YapTreeNodeCollection parsed = builder.getParsed();
        // If parsing throws nothing yet produces no tree, that still counts as a failure, reported
        // over the whole expression from 0 to its length.
        if (parsed.size() > 0) {        	
            YapTreeNode2QmExpr converter = 
            	new YapTreeNode2QmExpr(args.getPrefixToNamespaceResolver(), args.getXmlConvention(), args.isLegacyMode());
            // Formatting is collected only when ignorable whitespace is to be preserved; otherwise
            // the converter receives null.
            DefaultQmFormatting formatting = args.isPreserveIgnorableWs() ? new DefaultQmFormatting() : null;
            YapTreeNodeQueue tokensQueue = new YapTreeNodeQueue();
            YapTreeNodeQueue tagsQueue = new YapTreeNodeQueue();
            try {
	            // The converter fills both queues while it builds the tree, and their string forms
	            // are stored in the bundle beside the expression.
	            QmExpr expr = converter.compile(parsed, formatting, tokensQueue, tagsQueue);
	            return new QmExprBundle(tokensQueue.toString(), expr, tagsQueue.toString(), formatting);
            } catch (YapTreeNode2QmExprException e) {
            	// Conversion errors are reported at the converter's range, with its underlying
            	// cause.
            	throw new XQueryParserException(expression, e.getRange(), e.getCause());
            }
        }
        throw new XQueryParserException(expression, new TextRange(0, expression.length()),
        		new RuntimeException("Internal error parsing expression.")); 
	}

}
