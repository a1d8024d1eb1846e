/*
 * Colours XPath text for a JFace text viewer through one shared RuleBasedScanner that is built
 * once at class load. At each position the scanner tries eight rules in array order: punctuation,
 * double- and single-quoted strings, <<…>> spans, whitespace, known function names directly before
 * "(", operator symbols and lowercase keywords. The SWT colours inside the tokens are created from
 * Display.getCurrent() when the class initialises. The punctuation rule and the function rule each
 * keep static state (inBrackets and wordBuffer) that carries over from one call to the next.
 */
package com.tibco.xml.mapperui.dnd;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.xpath.func.FunctionResolver;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWhitespaceDetector;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class XPathCodeScanner extends RuleBasedScanner {

	private final static RGB colorBlack = new RGB(0, 0, 0), colorBlue = new RGB(
			0, 0, 255), colorDarkBlue = new RGB(20, 0, 200), colorGray = new RGB(
			128, 128, 128), colorLightBlue = new RGB(0, 100, 255),
			colorNearBlack = new RGB(10, 10, 10),
			colorDimBlack = new RGB(11, 11, 11);

	private final static IToken functionToken = new Token(new TextAttribute(
			new Color(Display.getCurrent(), colorBlue)));

	/**
	 * The operator rule and the keyword rule share this token, so words such as div or eq get the
	 * same dark blue as symbols like "<=".
	 */
	private final static IToken operatorToken = new Token(new TextAttribute(
			new Color(Display.getCurrent(), colorDarkBlue)));

	private final static IToken stringToken = new Token(new TextAttribute(new Color(
			Display.getCurrent(), colorLightBlue)));

	private final static IToken commentToken = new Token(new TextAttribute(new Color(
			Display.getCurrent(), colorGray)));

	private final static IToken bracketToken = new Token(new TextAttribute(new Color(
			Display.getCurrent(), colorNearBlack)));

	private final static IToken plainToken = new Token(new TextAttribute(new Color(Display
			.getCurrent(), colorDimBlack)));

	/**
	 * The scanner returns this when no rule matches. The keyword rule also returns it for
	 * lowercase words that are not in XPATH_KEYWORDS.
	 */
	private final static IToken defaultToken = new Token(new TextAttribute(new Color(Display
			.getCurrent(), colorBlack)));
	
	/**
	 * A function word may start with a letter or hyphen, and only later characters may be colons
	 * or digits, so "fn:concat" reads as one word.
	 */
	public final static String FUNCTION_START_CHARS = "abcdefghijklmnopqrstuvwxyz-ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public final static String FUNCTION_PART_CHARS = "abcdefghijklmnopqrstuvwxyz-ABCDEFGHIJKLMNOPQRSTUVWXYZ:0123456789";
	/**
	 * Uppercase letters are neither start nor part characters here, so "IF" is never taken by the
	 * keyword rule.
	 */
	public final static String KEYWORD_START_CHARS = "abcdefghijklmnopqrstuvwxyz";
	public final static String KEYWORD_PART_CHARS = ":abcdefghijklmnopqrstuvwxyz";
	/**
	 * A run of these characters is read whole and looked up in XPATH_OPS, so "<=" matches as one
	 * word while a run such as "=<" gets no token from that rule.
	 */
	public final static String OPERATOR_START_CHARS = "|!<>=+-*";
	public final static String OPERATOR_PART_CHARS = "|!<>=+-*";

	/**
	 * Flipped by every "(", ")", ",", "[" or "]" that the punctuation rule consumes, and never
	 * reset.
	 */
	private static boolean inBrackets = false;
	
	public final static String[] XPATH_KEYWORDS = {"if","then","else",
		"for","in","return","div","idiv","mod","or","and",
			"union","eq","ne","lt","le","gt","ge"};

	public final static String[] XPATH_OPS = {"|","!=","=","<",">","<=",">=",
		"+","-","*"};
	
	/**
	 * Built during static initialisation after the token constants above, which the constructor
	 * reads.
	 */
	private static XPathCodeScanner sharedInstance = new XPathCodeScanner();
	
	public static XPathCodeScanner instance() {
		return sharedInstance;
	}

	/**
	 * Holds the candidate function name inside the function rule's evaluate; it is cleared at the
	 * start of each word.
	 */
	private static StringBuffer wordBuffer = new StringBuffer();

	/**
	 * Create a scanner which colours XPath brackets, strings, functions,
	 * operators and keywords.
	 */
	private XPathCodeScanner() {

		// define Rules
		setDefaultReturnToken(defaultToken);
		// Sized for exactly the eight rules added below. The order matters because the first rule
		// returning a defined token wins: in "'a+b'" the string rule claims the "+" before the
		// operator rule can.
		IRule[] rules = new IRule[8];
		int ruleIndex = 0;

		// Trace for "f(a)": "(" flips inBrackets to true and gets bracketToken, then ")" flips it
		// back and gets plainToken.
		rules[ruleIndex++] = new IRule() {
			public IToken evaluate(ICharacterScanner scanner) {
				int token = scanner.read();
				if (token == '(' || token == ')' || token == ',' || token == '[' || token == ']') {
					inBrackets = !inBrackets;
				} else {
					// Puts the character back so the later rules can see it.
					scanner.unread();
					return Token.UNDEFINED;
				}
				if (inBrackets)
					return bracketToken;
				return plainToken;
			}
		};

		// Backslash is the escape character, so \" does not end the string. These rules do not
		// continue past a line break.
		rules[ruleIndex++] = new SingleLineRule("\"", "\"", stringToken, '\\');

		rules[ruleIndex++] = new SingleLineRule("'", "'", stringToken, '\\');
		
		rules[ruleIndex++] = new SingleLineRule("<<", ">>", commentToken, '\\');

		rules[ruleIndex++] = new WhitespaceRule(new IWhitespaceDetector() {
			public boolean isWhitespace(char c) {
				return Character.isWhitespace(c);
			}
		});
		
		
		IWordDetector functionStartDetector = new IWordDetector() {
			public boolean isWordStart(char token) {
				if (FUNCTION_START_CHARS.indexOf(token) >= 0)
					return true;
				return false;
			}

			public boolean isWordPart(char token) {
				if (FUNCTION_PART_CHARS.indexOf(token) >= 0)
					return true;
				return false;
			}
		};
		
		// Only words directly followed by "(" that name a known function are highlighted
		WordRule functionRule = new WordRule(functionStartDetector) {
			// Reads a whole word, peeks one character ahead without consuming it, and asks the
			// FunctionResolver for the default XSLT version. fColumn stays UNDEFINED because no
			// column is set.
			public IToken evaluate(ICharacterScanner scanner) {
				int character = scanner.read();
				if (fDetector.isWordStart((char) character)
						&& (fColumn == UNDEFINED || fColumn == scanner.getColumn() - 1)) {
					wordBuffer.setLength(0);
					do {
						wordBuffer.append((char) character);
						character = scanner.read();
					} while (character != ICharacterScanner.EOF && fDetector.isWordPart((char) character));
					// Returns the character that ended the word, or EOF, to the scanner.
					scanner.unread();
					
					int nextChar = scanner.read();
					scanner.unread();

					if (nextChar != '(') {
						// Pushes back every buffered character, so the scanner is back where this
						// rule started.
						unreadBuffer(scanner);
						return Token.UNDEFINED;
					}
					
					String bufStr = wordBuffer.toString();
					
					// Only the part after the first colon is checked, for example "concat" from
					// "fn:concat". The prefix itself is not checked.
					int colonIdx = bufStr.indexOf(':');
					if (colonIdx > 0) {
						String fnStr = bufStr.substring(colonIdx + 1);
						if (FunctionResolver.getInstance(XsltVersion.DEFAULT_VERSION).isPrefixedFunction(fnStr)) {
							return functionToken;
						}
						unreadBuffer(scanner);				
						return Token.UNDEFINED;
					} else { // no colons
						//system functions
						if (FunctionResolver.getInstance(XsltVersion.DEFAULT_VERSION).isNonPrefixedFunction(bufStr)) {
							return functionToken;
						}
						unreadBuffer(scanner);
						return Token.UNDEFINED;				
					}
				}
				// The first character cannot start a function word, so only that one character is
				// returned.
				scanner.unread();
				return Token.UNDEFINED;
			}

			// Needs the terminating character already unread, so one unread for each buffered
			// character restores the start position.
			protected void unreadBuffer(ICharacterScanner scanner) {
				for (int i = wordBuffer.length() - 1; i >= 0; i--)
					scanner.unread();
			}
		};
		
		rules[ruleIndex++] = functionRule;
		
		WordRule operatorRule = new WordRule(new IWordDetector() {
			public boolean isWordStart(char token) {
				if (OPERATOR_START_CHARS.indexOf(token) >= 0)
					return true;
				return false;
			}

			public boolean isWordPart(char token) {
				if (OPERATOR_PART_CHARS.indexOf(token) >= 0)
					return true;
				return false;
			}
		});
		for (String s : XPATH_OPS)
			operatorRule.addWord(s, operatorToken);
		
		rules[ruleIndex++] = operatorRule;


		IWordDetector keywordStartDetector = new IWordDetector() {
			public boolean isWordStart(char token) {
				if (KEYWORD_START_CHARS.indexOf(token) >= 0)
					return true;
				return false;
			}

			public boolean isWordPart(char token) {
				if (KEYWORD_PART_CHARS.indexOf(token) >= 0)
					return true;
				return false;
			}
		};

		// Lowercase words that are not keywords, such as "foo", are consumed whole and get
		// defaultToken.
		WordRule keywordRule = new WordRule(keywordStartDetector, defaultToken);
		for (String s : XPATH_KEYWORDS)
			keywordRule.addWord(s, operatorToken);
		rules[ruleIndex++] = keywordRule;

		setRules(rules);

	}

}
