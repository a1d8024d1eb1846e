/*
 * Wraps a java.net.URL as a URI scheme for http and ftp; it is registered as a plugin and then
 * with a scheme manager. For http, reads go through HttpFetcher when the commons-httpclient
 * classes load, and otherwise through URLConnection. Writes replace the target with an HTTP DELETE
 * followed by a PUT. The untouched flag starts true, is cleared by reads, length lookups and
 * writes, and drives isReadOnly.
 */
package com.tibco.io.uri;

import com.tibco.io.URLOutputStream;
import com.tibco.ui.plugin.PluginRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class URIUrlScheme extends URISchemeAdapter {

	private boolean httpClientAvailable;
	private URL URL;
	/**
	 * True until a successful getLength, any createInputStream call or a successful
	 * createOutputStream.
	 */
	private boolean untouched;
	/**
	 * Holds the java.net.URL class, loaded lazily by registerSchemes and shared by every instance.
	 */
	private static Class urlClass;

	public static void registerPlugin(PluginRegistry aPluginRegistry) {
		aPluginRegistry.registerPlugin("URIScheme10", (new URIUrlScheme()).getClass(),
							 		 "URIUrlcheme", 65537);
	}
	
	/**
	 * Both http and ftp map to java.net.URL; whichever branch first finds urlClass null loads it
	 * and caches it.
	 */
	public void registerSchemes(URIScheme.Manager aManager) {
		if (urlClass != null)
			aManager.registerScheme("http", urlClass, this);
		else
			aManager.registerScheme("http", (urlClass = classForName("java.net.URL")), this);
		if (urlClass != null)
			aManager.registerScheme("ftp", urlClass, this);
		else
			aManager.registerScheme("ftp", (urlClass = classForName("java.net.URL")), this);
	}
	
	/**
	 * Parses aBody as an absolute URL; a malformed body gives null instead of an exception.
	 */
	public URIScheme construct(String aScheme, String aBody) {
		URL aURL = null;
		try {aURL = new URL(aBody);}
		catch(Exception e) {}
		return aURL != null ? new URIUrlScheme(aURL) : null;
	}
	
	public URIScheme construct(Object aPhysicalName) {
		return new URIUrlScheme((URL)aPhysicalName);
	}
	
	public URIScheme construct(String aBody) {
		URL aNewURL = null;
		try {aNewURL = new URL(URL, aBody);}
		catch(Exception e) {}
		return aNewURL != null ? new URIUrlScheme(aNewURL) : null;
	}

	public String computeRelative(URIScheme aScheme) {
		URIUrlScheme aUrlScheme = (URIUrlScheme)aScheme;
		return URISchemeAdapter.computeRelative(aUrlScheme.URL, URL);
	}

	/**
	 * Cuts the file part at its last '/', so "/a/b/c.xml" becomes "/a/b". A file part with no '/'
	 * is kept as is, and a malformed result falls back to the current URL.
	 */
	public URIScheme toParent() {
		String aDataSpec = URL.getFile();
		int aSlashIndex = aDataSpec.lastIndexOf('/');
		URL aNew = URL;
		if (aSlashIndex >= 0)
			aDataSpec = aDataSpec.substring(0, aSlashIndex);
		try {
			aNew = new URL(URL.getProtocol(), URL.getHost(), URL.getPort(), aDataSpec);
		} catch(MalformedURLException anException) {}
		return new URIUrlScheme(aNew);
	}

	public String getScheme() {
		return URL.getProtocol();
	}

	public String getUIName() {
		return URL.toExternalForm();
	}

	/**
	 * Opens a connection only to read the content length; the result is -1 when the length is
	 * unknown or anything fails.
	 */
	public long getLength() {
		long aRet = -1;
		try {
			aRet = URL.openConnection().getContentLength();
			untouched = false;
		} catch(Exception e) {
		}
		return aRet;
	}

	public InputStream createInputStream() throws IOException {
		untouched = false;
		// Only the "http" protocol takes the commons-httpclient path; https and ftp fall back to
		// URLConnection.
		if (httpClientAvailable && URL != null && "http".equals(URL.getProtocol())) {
			return HttpFetcher.fetchHttpStream(URL);
		} // if
		URLConnection anURLConnection = URL.openConnection();
		return anURLConnection.getInputStream();
	}

	/**
	 * First probes with HEAD, and deletes the resource if the probe answers 200. A fresh
	 * connection then issues a PUT whose body is the returned stream. The casts mean only HTTP
	 * connections can be written.
	 */
	public OutputStream createOutputStream() throws IOException {
		HttpURLConnection aConn = (HttpURLConnection) URL.openConnection();
		aConn.setAllowUserInteraction(false);
		aConn.setRequestMethod("HEAD");
		// Asking for the date makes the HEAD request go out before the status is read.
		aConn.getDate();
		if (aConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			aConn.disconnect();
			aConn = (HttpURLConnection) URL.openConnection();
			aConn.setDoOutput(true);
			aConn.setAllowUserInteraction(false);
			aConn.setRequestMethod("DELETE");
			aConn.connect();
			// The DELETE status is read only to complete the request; its value is not used.
			aConn.getResponseCode();
		} // if
		aConn.disconnect();
		aConn = (HttpURLConnection) URL.openConnection();
		aConn.setRequestMethod("PUT");
		aConn.setDoOutput(true);
		aConn.setAllowUserInteraction(false);
		aConn.connect();
		OutputStream anOutputStream = aConn.getOutputStream();
		
		if (anOutputStream == null) {
			throw new IOException();
		} // if
		untouched = false;
		return new URLOutputStream(anOutputStream, aConn);
	}

	/**
	 * An HTTP URL exists only when HEAD answers exactly 200, so 204 counts as missing. A jar URL
	 * exists when its entry resolves. Any other protocol, a null URL or an IOException gives
	 * false.
	 */
	public boolean exists() {
		try {
			if (URL == null) return false;
			URLConnection anURLConnection = URL.openConnection();

			if (anURLConnection instanceof HttpURLConnection) {
				HttpURLConnection connection = (HttpURLConnection) URL.openConnection();
				if (connection == null) return false;
				connection.setDoInput(true);
				connection.setRequestMethod("HEAD");
				connection.setDoOutput(false);
				connection.setAllowUserInteraction(false);
				connection.connect();
				connection.getDate();
				int response = connection.getResponseCode();
				connection.disconnect();
				connection = null;
    			return response == HttpURLConnection.HTTP_OK;
    		} else if (anURLConnection instanceof JarURLConnection) {
    			JarURLConnection aJarURLConnection = (JarURLConnection)anURLConnection;
    			boolean rv = (aJarURLConnection.getJarEntry() != null);
    			anURLConnection = null;
    			return rv;
    		} else {
    			return false;
    		}
		} catch(IOException e) {
			return false;
		}
	}
	
	/**
	 * A fresh instance reports writable; after any read, successful length lookup or write it
	 * reports read-only.
	 */
	public boolean isReadOnly() {
		return !untouched;
	}

	/**
	 * Uses URL.sameFile, which ignores the fragment; aScheme must be a URIUrlScheme.
	 */
	public boolean equals(URIScheme aScheme) {
		URIUrlScheme aUrlScheme = (URIUrlScheme)aScheme;
		return URL.sameFile(aUrlScheme.URL);
	}

	/**
	 * URLs that differ only in their fragment compare as 0; otherwise the external forms are
	 * ordered as strings.
	 */
	public int compareTo(URIScheme aScheme) {
		URIUrlScheme aUrlScheme = (URIUrlScheme)aScheme;
		boolean aRC = URL.sameFile(aUrlScheme.URL);
		if (aRC) return 0;
		String thisStr = URL.toExternalForm();
		String aStr = aUrlScheme.URL.toExternalForm();
		return thisStr.compareTo(aStr);

	}

	/**
	 * Returns the text after the last '/' of the file part, query included, e.g. "/a/b/c.xml?x=1"
	 * gives "c.xml?x=1".
	 */
	public String getShortName() {
		String aStr = URL.getFile();
		int aPos = aStr != null ? aStr.lastIndexOf("/") : -1;
		if (aPos >= 0)
			aStr = aStr.substring(aPos + 1);
		return aStr;
	}

	public String getFullPath() {
		return URL.toExternalForm();
	}

	/**
	 * A missing class is raised as NoClassDefFoundError, which is unchecked.
	 */
	static Class classForName(String aName) {
		try {
			return Class.forName(aName);
		}
		catch (ClassNotFoundException anException) {
			throw new NoClassDefFoundError(anException.getMessage());
		}
	}
	
	/**
	 * The no-argument instance has a null URL; it is used for plugin registration and as the
	 * factory that construct works from.
	 */
	public URIUrlScheme() {this(null);}
	public URIUrlScheme(URL aURL) {

		untouched = true;

		URL = aURL;
		
		// http is read through commons-httpclient only when its classes are on the classpath
		try {
			// Catching Throwable also covers linkage errors raised while these classes load.
			httpClientAvailable = Class.forName("org.apache.commons.logging.LogFactory") != null &&
								  Class.forName("org.apache.commons.httpclient.HttpConnection") != null;
		} catch(java.lang.Throwable anException) {
			httpClientAvailable = false;
		} // catch
	}
	
}
