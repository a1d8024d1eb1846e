/*
 * Holds one flag, false until set, saying whether a parenthesized expression puts spaces inside
 * its parentheses; the getter returns the value the setter last stored.
 */
package com.tibco.xml.xquery.lexical;

class DefaultParenthesizedSetting implements QmParenthesizedSetting {

    private boolean spaceWithin = false;

    /**
     * @see com.tibco.xml.xquery.lexical.QmParenthesizedSetting#getIsSpaceWithin()
     */
    public boolean getIsSpaceWithin() {
        return spaceWithin;
    }

    /**
     * @see com.tibco.xml.xquery.lexical.QmParenthesizedSetting#setIsSpaceWithin(boolean)
     */
    public void setIsSpaceWithin(boolean val) {
        this.spaceWithin = val;
    }


}
