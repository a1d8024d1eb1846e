package com.tibco.yap;

/**
 * tokenName serves debug logs, and tokenLiteral serves parse error messages.
 */
public interface TokenNames {
	/**
	 * Get the token name, for debugging
	 * @param type Token type
	 * @return Name
	 */
    public String tokenName(int type);
    
    /**
	 * Get the token literal, e.g. for parse error messages
     * @param type Token type
     * @return Label
	 */
    public String tokenLiteral(int type);
};
