/*
 * Placeholder scheme registered under ":xa-virgin" with no physical class. Every construct returns
 * this same instance, reads give an empty stream, and writes throw IllegalArgumentException. It
 * reports itself empty, read-only, nonexistent and equal to any scheme.
 */
package com.tibco.io.uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class URIVirginScheme extends URISchemeAdapter {
	
	public static final String SCHEME_NAME = ":xa-virgin";	

	public void registerSchemes(URIScheme.Manager aManager) {
		aManager.registerScheme(SCHEME_NAME, null, this);
	}
	
	public URIScheme construct(String aScheme, String aBody) {
		return this;
	}
	
	public URIScheme construct(Object aPhysicalName) {
		return this;
	}
	
	public URIScheme construct(String aBody) {
		return this;
	}
	
	public String computeRelative(URIScheme aScheme) {
		return "";
	}

	public URIScheme toParent() {
		return null;
	}

	public String getScheme() {
		return SCHEME_NAME;
	}
	
	public URIScheme renameTo(String aName) {
		return null;
	}

	public String getUIName() {
		return "";
	}

	public boolean unlock() {
		return false;
	}

	public long getLength() {
		return 0;
	}

	public InputStream createInputStream() throws IOException {
		// Builds a zero-length stream, so readers reach end of input at once.
		return new ByteArrayInputStream(new String("").getBytes());
	}

	public OutputStream createOutputStream() throws IOException {
		throw new IllegalArgumentException();
	}

	public boolean exists() {
		return false;
	}

	public boolean hasPersistence() {
		return false;
	}

	public boolean isEmpty() {
		return true;
	}

	public boolean isReadOnly() {
		return true;
	}

	/**
	 * Every other scheme counts as equal, and compareTo returns 0, so this instance never sorts
	 * before or after another.
	 */
	public boolean equals(URIScheme aScheme) {
		return true;
	}

	public int compareTo(URIScheme aScheme) {
		return 0;
	}

	public String getShortName() {
		return "";
	}

	public String getFullPath() {
		return "";
	}

public URIVirginScheme() {}
}
