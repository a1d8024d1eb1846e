/*
 * A grammar condition that accepts a fixed set of nine lexer token types, 7 and 249 to 258 except
 * 250 and 252, and rejects the rest.
 */
package com.tibco.xml.xquery;

import com.tibco.yap.YapGrammarCondition;

class TokenSetCondition
		implements YapGrammarCondition {

	/* (non-Javadoc)
	 * @see com.tibco.yap.YapGrammarCondition#test(int)
	 */
	public boolean test(int tokenType) {
		switch (tokenType) {
		case 7:
		case 249:
		case 251:
		case 253:
		case 254:
		case 255:
		case 256:
		case 257:
		case 258:
			return true;
		default:
			return false;
		}
	}

}
