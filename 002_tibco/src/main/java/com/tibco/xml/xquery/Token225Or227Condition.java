package com.tibco.xml.xquery;

import com.tibco.yap.YapGrammarCondition;

/**
 * True for exactly the two lexer token types tested. Every other type fails.
 */
class Token225Or227Condition
		implements YapGrammarCondition {

	/* (non-Javadoc)
	 * @see com.tibco.yap.YapGrammarCondition#test(int)
	 */
	public boolean test(int tokenType) {
		// lexer token types 227 and 225
		if ( 227 == tokenType
			 ||  225 == tokenType) {
			return true;
		}
		return false;
	}

}
