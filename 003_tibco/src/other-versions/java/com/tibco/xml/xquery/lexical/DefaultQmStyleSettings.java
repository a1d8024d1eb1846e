/*
 * Each call returns a new parenthesized setting, so changes to a returned object are not kept.
 */
package com.tibco.xml.xquery.lexical;

public class DefaultQmStyleSettings implements QmStyleSettings {

    /**
     * @see com.tibco.xml.xquery.lexical.QmStyleSettings#getParenthesizedSetting()
     */
    public QmParenthesizedSetting getParenthesizedSetting() {
        return new DefaultParenthesizedSetting();
    }

}
