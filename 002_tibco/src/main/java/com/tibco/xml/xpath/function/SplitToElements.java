package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;

import org.xml.sax.SAXException;

/**
 * Splits a string at single delimiter characters and keeps empty fields. Each empty field is
 * emitted as an element named "empty" so positions stay aligned.
 */
class SplitToElements extends FunctionCallBase {
	private static final ExpandedName emptyName = ExpandedName.makeName("empty");
	
	private SplitToElements(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SplitToElements(functionName, arguments);
            }
        };
    }
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		String input = null;
		String delims = null;
		// With one argument the delimiters are space, newline, carriage return and tab.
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
        
        try {
        	
        	int curPos = 0;
        	
        	// go through the input String character by character 
        	// and merge all continuous substrings,
        	// not in the delimiter set, into a string by 
        	// output it as text node.
        	
        	for(int idx=0,len=input.length(); idx<len; idx++) {
        		char ch = input.charAt(idx);
        		// Each character of delims is a separate delimiter, and multi-character separators
        		// are not matched. With an empty delims string nothing matches, so the whole input
        		// is one field.
        		if(delims.indexOf(ch) >= 0) {
        			// For example, "a,,b," with "," yields text "a", <empty/>, text "b", <empty/>.
        			String token = input.substring(curPos, idx);
        			if(token.length() > 0) {
        				output.text(token, false);
        			} else {
        				// generate an element as a place holder
        				// for empty String.
        				output.startElement(emptyName, null, XSDL.UNTYPED_ANY);
        				output.endElement(emptyName, null, XSDL.UNTYPED_ANY);
        			}
        			// The next field starts after the delimiter, so the delimiter itself is never
        			// emitted.
        			curPos = idx + 1;
        		}
        	}

        	// ending substring
			String token = input.substring(curPos, input.length());
			// The final field is always emitted. An empty input therefore yields exactly one
			// <empty/> element, and a trailing delimiter yields a trailing one.
			if(token.length() > 0) {
				output.text(token, false);
			} else {
				// generate an element as a place holder
				// for empty String.
				output.startElement(emptyName, null, XSDL.UNTYPED_ANY);
				output.endElement(emptyName, null, XSDL.UNTYPED_ANY);
			}
        	
        } catch (SAXException e) {
        	throw new RuntimeException(); // Should never get these. 
		}
        
        return builder.getSequence();
	}
}
