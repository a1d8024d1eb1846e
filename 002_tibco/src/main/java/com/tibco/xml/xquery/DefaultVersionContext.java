/*
 * A single shared, stateless version context whose legacy and compatible flags are both always
 * false; callers get it through getInstance.
 */
package com.tibco.xml.xquery;

class DefaultVersionContext
		implements VersionContext {
	private static final VersionContext instance = new DefaultVersionContext();

	private DefaultVersionContext() {}

	public static VersionContext getInstance() {
		return instance;
	}

	public boolean isLegacyMode() {
		return false;
	}

	public boolean isCompatibleMode() {
		return false;
	}

}
