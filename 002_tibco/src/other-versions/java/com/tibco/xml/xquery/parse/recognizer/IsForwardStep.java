/*
 * Tells the grammar whether a token type is one of eight fixed values; the class is
 * package-private, so only code in this package can reach it.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapGrammarCondition;

/**
 * A boolean predicate function for forward step axis
 */

final class IsForwardStep implements YapGrammarCondition
{
	private static final IsForwardStep instance = new IsForwardStep();

	public static IsForwardStep getInstance()
	{
		return instance;
	}

	public boolean test(int tv)
	{
		// The accepted set is 161 to 167 plus 171; anything else reaches the default branch and
		// returns false.
		switch (tv) {
			case 162 :
			case 163 :
			case 161 :
			case 167 :
			case 171 :
			case 164 :
			case 165 :
			case 166 :
				return true;

			default :
				return false;

		}
	}

	public String toString()
	{
		return "IsForwardStep";
	}

}
