/*
 * Shared version context that reports neither legacy nor compatible mode to every caller of
 * getInstance.
 */
package com.tibco.xml.xquery;

class DefaultVersionContext implements VersionContext {

	private static final VersionContext instance = new DefaultVersionContext();

	private DefaultVersionContext() {
	}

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
