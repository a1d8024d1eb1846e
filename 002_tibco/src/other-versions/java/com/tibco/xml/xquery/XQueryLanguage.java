/*
 * Describes a YAP grammar language to the parser framework. It reports its version numbers,
 * lookahead, end marker and sentinel, and says which grammar codes are ignorable, form expressions
 * or pass through. compare resolves operator conflicts by ranking two codes through a precedence
 * table and breaking ties by associativity. The text for a code comes from the shared Grammar
 * instance.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.YapLanguage;

public class XQueryLanguage  implements YapLanguage {
	/**
	 * The version numbers are stored as given and reported back unchanged; no range is checked.
	 */
	private final int majorVersion;
	private final int minorVersion;

	public XQueryLanguage(int majorVersion, int minorVersion) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}
	
	/**
	 * @see com.tibco.yap.YapLanguage#language()
	 */
	@Override
	public int language() {
		return 0;
	}

	/**
	 * @see com.tibco.yap.YapLanguage#dialect()
	 */
	@Override
	public int dialect() {
		return 1;
	}

	/**
	 * @see com.tibco.yap.YapLanguage#majorVersion()
	 */
	@Override
	public int majorVersion() {
		return majorVersion;
	}

	/**
	 * @see com.tibco.yap.YapLanguage#minorVersion()
	 */
	@Override
	public int minorVersion() {
		return minorVersion;
	}

	/**
	 * @see com.tibco.yap.YapLanguage#lookahead()
	 */
	@Override
	public int lookahead() {
		return 2;
	}

	/**
	 * @see com.tibco.yap.YapLanguage#collapse(int)
	 */
	@Override
	public boolean collapse(int code) {
		// No code is collapsed: every input returns false.
		switch (code) {
			default:
				return false;
		}
	}

	/**
	 * @see com.tibco.yap.YapLanguage#passthru(int, int)
	 */
	@Override
	public boolean passthru(int code, int token) {
		// For the listed codes the answer depends only on whether the token is itself an
		// expression code. For example, passthru(113, 9) is true and passthru(113, 6) is false.
		switch (code) {
			case 113:
			case 114:
			case 117:
			case 118:
				return expression(token);
			default:
				return false;
		}
	}

	/**
	 * @see com.tibco.yap.YapLanguage#expression(int)
	 */
	@Override
	public boolean expression(int code) {
		// grammar codes that form expressions
		switch (code) {
			case 9:
			case 10:
			case 11:
			case 12:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 30:
			case 51:
			case 52:
			case 54:
			case 57:
			case 61:
			case 64:
			case 65:
			case 66:
			case 80:
			case 81:
			case 82:
			case 113:
			case 114:
			case 115:
			case 116:
			case 119:
			case 121:
			case 124:
			case 126:
			case 234:
				return true;
			default:
				return false;
		}
	}

	/**
	 * @see com.tibco.yap.YapLanguage#ignorable(int)
	 */
	@Override
	public boolean ignorable(int code) {
		switch (code) {
	    	case 6:
	    	case 24:
	    	case 25:
	    	case 26:
	    	case 27:
	    	case 28:
	    	case 29:
	    		return true;
			default:
				return false;
		}
	}

	/**
	 * @see com.tibco.yap.YapLanguage#getEndMarker()
	 */
	@Override
	public int getEndMarker() {
		return 2;
	}

	/**
	 * @see com.tibco.yap.YapLanguage#compare(int, int)
	 */
	@Override
	public int compare(int token1, int token2) {
	    // The operator with the higher precedence level wins and returns 1, while a lower level
	    // returns -1. For example, compare(17, 21) compares levels 11 and 15 and returns -1. Equal
	    // levels fall through to associativity: compare(64, 65) sees 12 and 12 and returns 1
	    // because 64 is right-associative, while compare(65, 64) returns -1.
	    int prec1 = precedence2(token1); 
	    int prec2 = precedence2(token2);
	    if (prec1 > prec2) {
	    	return 1;
	    }
	    else if (prec1 < prec2) {
	    	return -1;
	    }
	    // Only codes that precedence2 accepts reach this call, because precedence2 throws first
	    // for any other code.
	    return (isRightAssociative(token1))
	    		? 1
	    		: -1;
	}

	/**
	 * Returns the precedence level of an operator token code.
	 * @param term is an operator token code
	 * @return the precedence level of the operator
	 * @throws IllegalArgumentException for a non-operator code
	 */
	private static int precedence2(int term) {
		// A code missing from this table raises IllegalArgumentException naming the decoded code.
		// The sentinel code 3 raises a plain RuntimeException instead, so compare must never be
		// given it.
		switch (term) {
			case 3:
				throw new RuntimeException("precedence(SENTINEL)");
			case 14:
				return 1;
			case 15:
			case 16:
				return 10;
			case 17:
			case 18:
			case 19:
			case 20:
				return 11;
			case 21:
			case 22:
				return 15;
			case 51:
			case 54:
			case 57:
				return 2;
			case 52:
				return 3;
			case 61:
				return 9;
			case 64:
			case 65:
				return 12;
			case 66:
				return 13;
			case 80:
			case 81:
			case 82:
				return 8;
			case 121:
				return 16;
			case 186:
			case 188:
				return 14;
			case 189:
				return 4;
	        default:
	        	throw new IllegalArgumentException("code=" + Grammar.decode(term));
		}
	}

	/**
	 * Defines the operator associativity.
	 * @param code is the operator
	 * @return true if the operator is right-associative
	 * @throws IllegalArgumentException for a non-operator code
	 */
	private boolean isRightAssociative(int code) {
		// Every listed code except 65 is right-associative, and any code not listed throws
		// IllegalArgumentException.
		switch (code) {
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 51:
			case 52:
			case 54:
			case 57:
			case 59:
			case 61:
			case 66:
			case 77:
			case 78:
			case 80:
			case 81:
			case 82:
			case 121:
			case 186:
			case 188:
			case 189:
			case 236:
			case 237:
				return true;
			case 64:
				return true;
			case 65:
				return false;
			default:
		    	throw new IllegalArgumentException("code=" + Grammar.decode(code));
		}
	}    

	/**
	 * @see com.tibco.yap.YapLanguage#getSentinel()
	 */
	@Override
	public int getSentinel() {
		// This is the same code that precedence2 refuses to rank.
		return 3;
	}

	/**
	 * @see com.tibco.yap.YapLanguage#grammar(int)
	 */
	@Override
	public String grammar(int code) {
		return Grammar.getInstance().grammar(code);
	}

	/**
	 * @see com.tibco.yap.YapLanguage#lexical(int)
	 */
	@Override
	public String lexical(int code) {
		return Grammar.getInstance().lexical(code);
	}
}
