/*
 * Returns a new parenthesized setting on each call, so changes made to one returned object don't
 * carry over to the next.
 */
package com.tibco.xml.xquery.lexical;

public class DefaultQmStyleSettings implements QmStyleSettings {

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.lexical.QmStyleSettings#getParenthesizedSetting()
	 */
	public QmParenthesizedSetting getParenthesizedSetting() {
		return new ParenthesizedSettingImpl();
	}
	
}
