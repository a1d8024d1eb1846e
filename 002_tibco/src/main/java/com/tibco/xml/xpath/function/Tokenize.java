/*
 * Splits a string into a sequence of text items using StringTokenizer, where every character of
 * the delimiter string is a separator. One argument splits on space, newline, carriage return and
 * tab, a second argument supplies the delimiter characters, and any other count raises
 * FunctionCallExceptionRequiresOneOrTwoArgs.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;

import java.util.StringTokenizer;

import org.xml.sax.SAXException;

class Tokenize extends FunctionCallBase {
	
	private Tokenize(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new Tokenize(functionName, arguments);
            }
        };
    }
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		String input = null;
		String delims = null;
		if(arguments.length == 1) {
			input = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
			// default value for delimiter is a whitespace	
			delims = " \n\r\t";
		} else if(arguments.length == 2) {
			input = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
			delims = FunctionArgs.evalString(arguments, 1, focus, context, functionName);
		} else throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
        
        XmlSequenceBuilder builder = context.getSequenceBuilderFactory().newSequenceBuilder();
        XmlSequenceHandler output = builder.getSequenceHandler();
        // StringTokenizer treats delims as a set of single characters rather than a substring, and
        // it never yields empty tokens, so "a,,b," with "," gives "a" and "b". An empty delims
        // string yields the whole input as one token.
        StringTokenizer tokenizer = new StringTokenizer(input, delims);
        
        try {
        	// For an empty input, or one made only of delimiters, no text item is written.
        	while(tokenizer.hasMoreTokens()) {
        		String token = tokenizer.nextToken();
        		// Each token gets its own text call, in input order.
        		output.text(token, false);
        	}
        } catch (SAXException e) {
        	throw new RuntimeException(); // Should never get these.
		}
        
        return builder.getSequence();
	}
}
