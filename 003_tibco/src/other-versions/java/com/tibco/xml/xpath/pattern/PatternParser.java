/*
 * Turns XPath pattern text into a tree of pattern objects in three stages. First the text is lexed
 * and parsed with the XQuery grammar, starting from the union-expression rule. Next the parse tree
 * is compiled into the Qm expression model. Last, toPatternNode walks that model and builds steps
 * through an XPathPatternFactory. Path operators yield chains whose head is the rightmost step,
 * and each step links through setNextPattern to the pattern on its left. Parse, compile and prefix
 * errors surface as SyntaxException carrying the pattern text.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.lex.Lexer;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException;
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

public class PatternParser {
	

	/**
	 * The context serves as both the prefix resolver and the naming convention, so it must
	 * implement both.
	 */
	public static XPathPatternNode parse(String pattern, SerializationContext inScopeNamespaces) throws SyntaxException {
		return parse(pattern, inScopeNamespaces, inScopeNamespaces);
	}

	public static XPathPatternNode parse(String pattern,
			PrefixToNamespaceResolver inScopeNamespaces, XmlConvention convention) throws SyntaxException {
		// The same language object configures the lexer's lookahead, the tree builder and the
		// parser.
		YapLanguage language = new XPathPatternLanguage(1,0);
		XQueryReduce reducer = new XQueryReduce();
        Lexer lexerWrapper;
		try {
			lexerWrapper =
			XQueryLexerFactory.createXQueryLexer(new StringReader(pattern), language.lookahead(), 64);
		} catch (IOException e1) {
			// An IOException from lexer setup is rethrown unchecked, without its message.
			throw new RuntimeException();
		}
        YapGrammarDecoder grammarDecoder = Grammar.getInstance();
        YapTreeBuilder catcher = new YapTreeBuilder(reducer, language, grammarDecoder);
        YapParser parser = YapParserFactory.createParserFactory(lexerWrapper, language, catcher);
        XPathPatternFactory factory = new DefaultXPathPatternFactoryFactory().newXPathPatternFactory();
        
        try {
        		// Parsing starts at the union-expression rule. Anything that parses but is not a
        		// step, path, predicate, union or parenthesized form is rejected later in
        		// toPatternNode.
        		parser.parse(new YapPattern[]
                 {UnionExprYapPattern.getInstance()
                 });
        	} catch (YapMismatchedTokenException ex) {
                // A token mismatch is reported with the range of the offending text. Any other
                // parser failure becomes an unchecked exception that names only its class.
                TextRange range = ex.getRange();
                throw new SyntaxException(pattern, range, ex.getMessage());
            }
            catch (YapException ex)
            {
                throw new RuntimeException(ex.getClass().getName());
            }

        YapTreeNodeCollection parsed = catcher.getParsed();
        YapTreeNode2QmExpr compiler = new YapTreeNode2QmExpr(inScopeNamespaces, convention, true);
        QmExpr expr = null;
		try {
			expr = compiler.compile(parsed, (QmExprFormatMap) null, new YapTreeNodeQueue(), new YapTreeNodeQueue());
		} catch (YapTreeNode2QmExprException e2) {
			// Compile failures keep their text range and report their cause's message.
			throw new SyntaxException(pattern, e2.getRange(), e2.getCause().getMessage());
		}
		try {
			return toPatternNode(expr, inScopeNamespaces, convention, factory);
		} catch (PrefixNotFoundException e) {
			// An unresolved prefix becomes a syntax error at position 0, because no range is known
			// at this point.
			throw new SyntaxException(pattern, 0, e.getMessage());
		}
	}
	
	/**
	 * Dispatches on the top-level expression. A bare step becomes a step pattern without a
	 * relative wrapper, a binary expression goes to binaryToPattern, and parentheses are looked
	 * through to their first child. Any other expression kind fails with its class name.
	 */
	private static XPathPatternNode toPatternNode(QmExpr expr,
			PrefixToNamespaceResolver inScopeNamespaces, XmlConvention convention, XPathPatternFactory factory) throws PrefixNotFoundException {
		if (expr instanceof QmStepExpr) {
			QmStepExpr stepExpr = (QmStepExpr) expr;
			return createStepPattern(stepExpr.getAxis(), stepExpr.getItemTest(), factory);
		} else if (expr instanceof QmBinaryExpr) {
			return binaryToPattern((QmBinaryExpr)expr, inScopeNamespaces, convention, factory);
		} else if (expr instanceof QmParenthesizedExpr) {
			return toPatternNode(((QmParenthesizedExpr) expr).getQmChildren()[0], inScopeNamespaces, convention, factory);
		} else {
			throw new RuntimeException(expr.getClass().getName());
		}
	}
	
	/**
	 * Performs the same conversion as binaryToPattern for nested operands, but without the union
	 * case or the handling of an empty side of /. It returns a StepXPathPattern so
	 * toRelativePattern can wrap it. For a predicate, the left side becomes the pattern and the
	 * right side is attached as an unconverted expression.
	 */
	private static StepXPathPattern binaryToStepPattern(QmBinaryExpr binaryExpr,
			PrefixToNamespaceResolver inScopeNamespaces, XmlConvention convention, XPathPatternFactory factory) throws PrefixNotFoundException {
	    QmExpr lExpr = binaryExpr.getQmChildren()[0];
	    QmExpr rExpr = binaryExpr.getQmChildren()[1];
		QmOperator operator = binaryExpr.getOperator();
	    if (QmOperator.Predicate == operator) {

	      RelativeXPathPattern pattern = toRelativePattern(lExpr, inScopeNamespaces, convention, factory);

	      pattern.addPredicate(rExpr);

	      return pattern;
	    }
	    else if (QmOperator.Slash == operator) {

	      RelativeXPathPattern right = toRelativePattern(rExpr, inScopeNamespaces, convention, factory);

	      RelativeXPathPattern left = toRelativePattern(lExpr, inScopeNamespaces, convention, factory);

	      // The right step heads the chain and points back to its left neighbour, so "a/b" yields
	      // b with a as its next pattern.
	      right.setNextPattern(left);

	      return right;
	    }
	    else if (QmOperator.SlashSlash == operator) {

	      RelativeXPathPattern right = toRelativePattern(rExpr, inScopeNamespaces, convention, factory);

	      // // is expanded into an any-node step on the descendant-or-self axis placed between the
	      // two sides, so "a//b" yields b, then descendant-or-self::node(), then a.
	      RelativeXPathPattern virtual = factory.createRelativePattern(factory.createAnyNodeStep(Axis.DESCENDANT_OR_SELF));

	      right.setNextPattern(virtual);

	      RelativeXPathPattern left = toRelativePattern(lExpr, inScopeNamespaces, convention, factory);

	      virtual.setNextPattern(left);

	      return right;
	    }
	    else
	      throw new RuntimeException(operator.toString());
	}
	

	/**
	 * Converts a top-level binary expression. Unlike binaryToStepPattern, it also accepts unions
	 * and a missing left side of /.
	 */
	private static XPathPatternNode binaryToPattern(QmBinaryExpr binaryExpr,
			PrefixToNamespaceResolver inScopeNamespaces, XmlConvention convention, XPathPatternFactory factory) throws PrefixNotFoundException {
	    QmExpr lExpr = binaryExpr.getQmChildren()[0];
	    QmExpr rExpr = binaryExpr.getQmChildren()[1];
		QmOperator operator = binaryExpr.getOperator();
	    if (QmOperator.Predicate == operator) {

	      RelativeXPathPattern pattern = toRelativePattern(lExpr, inScopeNamespaces, convention, factory);

	      pattern.addPredicate(rExpr);

	      return pattern;
	    }
	    else if (QmOperator.Slash == operator) {

	    	
	      // A leading / with a right-hand side, as in "/a", drops the root part and matches as the
	      // relative pattern for the right side alone.
	      if(lExpr == null && rExpr != null) {
	        return toRelativePattern(rExpr, inScopeNamespaces, convention, factory);
	      }
	      
	      // A lone / becomes a document-node test on the self axis.
	      if(lExpr == null && rExpr == null) {
	          return factory.createDocumentNodeStep(Axis.SELF);
	      }
	      
	      RelativeXPathPattern right = toRelativePattern(rExpr, inScopeNamespaces, convention, factory);

	      RelativeXPathPattern left = toRelativePattern(lExpr, inScopeNamespaces, convention, factory);

	      right.setNextPattern(left);

	      return right;
	    }
	    else if (QmOperator.SlashSlash == operator) {

	      RelativeXPathPattern right = toRelativePattern(rExpr, inScopeNamespaces, convention, factory);

	      RelativeXPathPattern virtual = factory.createRelativePattern(factory.createAnyNodeStep(Axis.DESCENDANT_OR_SELF));

	      right.setNextPattern(virtual);

	      RelativeXPathPattern left = toRelativePattern(lExpr, inScopeNamespaces, convention, factory);

	      virtual.setNextPattern(left);

	      return right;
	    }
	    else if (QmOperator.Vbar == operator) {
	    	// Each side of | is converted independently with toPatternNode, so either side may
	    	// itself be a union, a path or a step.
	    	return factory.createUnionPatterm(toPatternNode(lExpr, inScopeNamespaces, convention, factory), toPatternNode(rExpr, inScopeNamespaces, convention, factory));
	    }
	    else
	      throw new RuntimeException(operator.toString());
	}
	
	/**
	 * Wraps every result in a relative pattern so it can take predicates and a next pattern. A
	 * function call, whatever its name or arguments, matches as the document node itself. A null
	 * operand, such as the empty side of a nested /, throws NullPointerException.
	 */
	private static RelativeXPathPattern toRelativePattern(QmExpr expr,
			PrefixToNamespaceResolver inScopeNamespaces, XmlConvention convention, XPathPatternFactory factory) throws PrefixNotFoundException {
		if (expr instanceof QmStepExpr) {
			QmStepExpr stepExpr = (QmStepExpr) expr;
			return factory.createRelativePattern(createStepPattern(stepExpr.getAxis(), stepExpr.getItemTest(), factory));
		} else if (expr instanceof QmBinaryExpr) {
			return factory.createRelativePattern(binaryToStepPattern((QmBinaryExpr)expr, inScopeNamespaces, convention, factory));
		} else if (expr instanceof QmFunctionCallExpr) {
			return factory.createRelativePattern(factory.createDocumentNodeStep(Axis.SELF));
		} else if (expr == null) {
			throw new NullPointerException(QmExpr.class.getName());
		} else {
			throw new UnsupportedOperationException(expr.getClass().getName());
		}
	}


	/**
	 * Maps each item-test kind to the factory step of the same kind on the given axis: a full
	 * name, prefix:*, *:name, *, node(), text(), comment(), and processing-instruction() with its
	 * name and string value. Any other test throws UnsupportedOperationException.
	 */
	private static StepXPathPattern
	createStepPattern(Axis axis, QmItemTestExpr expr, XPathPatternFactory factory) {
		if (expr instanceof QmNameTestExpr) {
			return factory.createNameStep(axis, ((QmNameTestExpr)expr).getName());
		} else if (expr instanceof QmNamespaceTestExpr) {
			return factory.createNCNameColonStarStep(axis, ((QmNamespaceTestExpr)expr).getNamespace());
		}  else if (expr instanceof QmLocalNameTestExpr) {
			return factory.createStarColonNCNameStep(axis, ((QmLocalNameTestExpr)expr).getName());
		} else if (expr instanceof QmWildcardNameTestExpr) {
			return factory.createStarStep(axis);
		} else if (expr instanceof QmAnyNodeTestExpr) {
			return factory.createAnyNodeStep(axis);
		} else if (expr instanceof QmTextNodeTestExpr) {
			return factory.createTextNodeStep(axis);
		} else if (expr instanceof QmCommentNodeTestExpr) {
			return factory.createCommentNodeStep(axis);
		} else if (expr instanceof QmProcessingInstructionNodeTestExpr) {
			QmProcessingInstructionNodeTestExpr piExpr = (QmProcessingInstructionNodeTestExpr) expr;
			return factory.createProcessingInstructionNodeStep(axis, piExpr.getName(), piExpr.getStringValue());
		} else {
			throw new UnsupportedOperationException(expr.getClass().getName());
		}
	}
}
