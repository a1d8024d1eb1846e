/*
 * Stands for a URI that no registered scheme could parse, keeping only its raw text. Its streams
 * throw MalformedURLException and exists is false. When construct is given a reference that
 * carries a scheme name, it asks the registry for a real scheme and falls back to a new malformed
 * instance only when none is made; a reference without a scheme is resolved textually against the
 * stored URI.
 */
package com.tibco.io.uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

class URIMalformedScheme extends URISchemeAdapter {
	public static final String SCHEME_NAME = ":malformed";

	private String uri;

	public void registerSchemes(URIScheme.Manager manager) {
		// Registered with no class, so lookups by class never reach it.
		manager.registerScheme(SCHEME_NAME,null,this);
	}

	public URIScheme construct(String clientHint, String scheme) {
		return null;
	}

	public URIScheme construct(Object base) {
		return null;
	}
	
	public URIScheme construct(String url) {
		String newScheme = URI.extractScheme(url,false);
		URIScheme answer = null;

		// A null from the registry means the named scheme is unknown or rejected the url.
		if (newScheme != null) {
			answer = URI.getRegistry().makeURIScheme(newScheme,url);

			if (answer == null) {
				answer = new URIMalformedScheme(url);
			}
		} else {
			// computeAbsolute works on text only, so relative references still resolve against a
			// malformed base.
			url = computeAbsolute(uri,url);
			answer = new URIMalformedScheme(url);
		}

		return answer;
	}

	public String computeRelative(URIScheme uri) {
		return "";
	}

	public String getScheme() {
		return SCHEME_NAME;
	}
	
	public InputStream createInputStream() throws IOException {
		throw new MalformedURLException(uri);
	}
	
	public OutputStream createOutputStream() throws IOException {
		throw new MalformedURLException(uri);
	}

	public boolean exists() {
		return false;
	}

	public int compareTo(URIScheme o) {
		URIMalformedScheme driver = (URIMalformedScheme)o;
		return uri.compareTo(driver.uri);
	}

	public String getShortName() {
		int hashAt = uri.indexOf('#', uri.indexOf(':')+1);
		String answer = hashAt == -1? uri : uri.substring(0,hashAt);

		int slash = answer.lastIndexOf('?');
		String remainder = slash == -1? answer : answer.substring(0,slash);

		slash = remainder.lastIndexOf('/');

		return remainder.substring(slash +  1);
	}

	public String getFullPath() {
		return uri;
	}

	public URIMalformedScheme(String uri) {
		this.uri = uri;
	}
}
