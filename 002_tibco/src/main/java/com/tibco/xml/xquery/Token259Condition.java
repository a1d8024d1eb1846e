/*
 * A grammar condition that accepts a single lexer token type, 259, and rejects every other.
 */
package com.tibco.xml.xquery;

import com.tibco.yap.YapGrammarCondition;

class Token259Condition
		implements YapGrammarCondition {

	/* (non-Javadoc)
	 * @see com.tibco.yap.YapGrammarCondition#test(int)
	 */
	public boolean test(int tokenType) {
		switch (tokenType) {
		case 259:
			return true;
		default:
			return false;
		}
	}
}
