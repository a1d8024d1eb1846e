package com.tibco.xml.xquery;

import com.tibco.yap.YapGrammarCondition;

/**
 * True for exactly the two lexer token types tested. Every other type fails.
 */
class Token273Or274Condition
		implements YapGrammarCondition {

	/* (non-Javadoc)
	 * @see com.tibco.yap.YapGrammarCondition#test(int)
	 */
	public boolean test(int tokenType) {
		// lexer token types 274 and 273
		if ( 274 == tokenType
			 ||  273 == tokenType) {
			return true;
		}
		return false;
	}

}
