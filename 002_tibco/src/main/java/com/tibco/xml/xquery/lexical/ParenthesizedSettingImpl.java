/*
 * Holds one mutable flag, false until changed through setIsSpaceWithin and read through
 * getIsSpaceWithin.
 */
package com.tibco.xml.xquery.lexical;

class ParenthesizedSettingImpl implements QmParenthesizedSetting {
	private boolean spaceWithin = false;
	public boolean getIsSpaceWithin() {
		return spaceWithin;
	}

	public void setIsSpaceWithin(boolean tf) {
		spaceWithin  = tf;
	}
}
