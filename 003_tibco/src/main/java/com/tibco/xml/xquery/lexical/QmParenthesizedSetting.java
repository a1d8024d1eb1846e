package com.tibco.xml.xquery.lexical;

/**
 * The default implementation starts with no space inside the parentheses.
 */
public interface QmParenthesizedSetting extends QmSetting {

    /**
     * Returns true if spaces are used between the parenthesis and the contained expression.
     */
    public boolean getIsSpaceWithin();
    
    /**
     * Sets whether a parenthesized expression has spaces between their parenthesis and child expression. 
     */
    public void setIsSpaceWithin(boolean val);
}
