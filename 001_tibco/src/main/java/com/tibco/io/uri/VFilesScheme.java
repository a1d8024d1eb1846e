/*
 * Resolves "vfiles" paths as strings only. An absolute body is unescaped and cut at its query; a
 * relative body is joined to this path's directory, consuming "../", dropping "./" and collapsing
 * doubled slashes. Reads and writes throw UnsupportedOperationException, and exists returns false.
 * Registration ties the scheme to URIFileScheme's class.
 */
package com.tibco.io.uri;

import com.tibco.ui.plugin.PluginRegistry;
import com.tibco.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scheme for "vfiles:" paths, which can be resolved against one another
 * but cannot be read or written.
 */
public class VFilesScheme extends URISchemeAdapter {
	
	private static final String schemeName = "vfiles";
	/**
	 * getShortName drops the first 8 characters of this path, e.g. "vfiles:/a/b" gives "a/b".
	 */
	String path;
	
	public static void registerPlugin(PluginRegistry aPluginRegistry) {
		aPluginRegistry.registerPlugin("URIScheme10",
									 (new VFilesScheme()).getClass(),
									 "URIVFilesScheme",
									 65537);
	}
	
	public void registerSchemes(URIScheme.Manager aManager) {
		aManager.registerScheme(schemeName, (new URIFileScheme()).getClass(), this);
	}
	
	public URIScheme construct(String aScheme, String aBody) {
		String aPhysicalName = unescape(stripQuery(aBody).replace('\\', '/'));
		return new VFilesScheme(aPhysicalName);
	}
	
	public URIScheme construct(Object aPhysicalName) {
		return new VFilesScheme((String) aPhysicalName);
	}
	
	/**
	 * An empty body returns this instance. As an example, with path "vfiles:/a/b/c.x" and body
	 * "../d.x", the base becomes "vfiles:/a/b/", "../" climbs to "vfiles:/a/", and the result is
	 * "vfiles:/a/d.x".
	 */
	public URIScheme construct(String aBody) {
		Debug.assertTrue(!aBody.startsWith(schemeName));
		if (aBody.length() == 0)
			return this;
		String aPhysicalName = unescape(stripQuery(aBody));
		String aSelfPhysicalname = stripQuery(path);

		String aBase = aSelfPhysicalname;
		// Cuts a path that does not end in '/' back to its directory, e.g. "vfiles:/a/b/c.x"
		// becomes "vfiles:/a/b/".
		if (aBase.length() > 0 && aBase.charAt(aBase.length() - 1) != '/') 
			aBase = aBase.substring(0, aBase.lastIndexOf('/') + 1);
			
		String aRest = aPhysicalName.replace('\\', '/');
		
		// Each "../" climbs one directory while a '/' still comes before the trailing one; past
		// the top, any leftover "../" stays in aRest.
		if (aRest.startsWith("../")) 
			while (aRest.startsWith("../") && aBase.lastIndexOf('/', aBase.length()-2) >= 0) {
				aBase = aBase.substring(0, aBase.lastIndexOf('/', aBase.length()-2) + 1);
				aRest = aRest.substring(3); 
			}
		// A bare ".." also climbs one level, but only when the earlier '/' is not at index 0.
		if (aRest.equals("..") && aBase.lastIndexOf('/', aBase.length()-2) > 0) {
			aRest = "";
			aBase = aBase.substring(0, aBase.lastIndexOf('/', aBase.length()-2) + 1);
			}

		while (aRest.startsWith("./")) 
				aRest = aRest.substring(2); 
		aRest = collapseSlashes(removeCurrentDirSegments(aRest));

		String aFullPath;
		// A remainder starting with '/' discards the base and is prefixed with "vfiles:".
		if (aRest.length() > 0 && aRest.charAt(0) == '/')
			aFullPath = new StringBuffer(schemeName).append(':').append(aRest).toString();
		else
			if (aRest.equals("."))
				aFullPath = aBase;
			else
				aFullPath = new StringBuffer().append(aBase).append(aRest).toString();
		return new VFilesScheme(aFullPath);
	}

	/**
	 * Strip the query, parameter or fragment part from this Url, starting at
	 * the first &quot;?&quot;, &quot;;&quot; or &quot;#&quot;.
	 * @result URI with stripped query
	 */
	protected static String stripQuery(String aURI) {
		
		// Cuts at whichever of '?', ';' or '#' comes first, e.g. "a;b?c" gives "a". A '?' or ';'
		// at index 0 is ignored.
		int aQ = aURI.indexOf('?');
		int aC = aURI.indexOf(';');
		int aA4 = aURI.indexOf('#');
		if (aQ > 0 && (aA4 < 0 || aQ < aA4)) aA4 = aQ;
		if (aC > 0 && (aA4 < 0 || aC < aA4)) aA4 = aC;
		if (aA4 > 0)
		  return aURI.substring(0, aA4);
		else
			return aURI;
	}
	
	private static String removeCurrentDirSegments(String aUri) {
	    int aPos;
	    // Each "/./" shrinks to "/", e.g. "a/./b" becomes "a/b"; when it is at index 0, the
	    // leading "/." is dropped.
	    while((aPos = aUri.indexOf("/./")) >= 0)	{
	    	if (aPos == 0)
	    		aUri = aUri.substring(2);
			else aUri = new StringBuffer(aUri).delete(aPos, aPos + 2).toString();
	    	}
	    return aUri;
	}	
	
	private static String collapseSlashes(String aUri) {
		
		int aPos;
	    // Removes one slash from each "//" until none remain, so "a///b" becomes "a/b".
	    while((aPos = aUri.indexOf("//")) >= 0)	{
	    	if (aPos == 0)
	    		aUri = aUri.substring(1);
			else aUri = new StringBuffer(aUri).delete(aPos, aPos + 1).toString();
	    	}
	    return aUri;
	}

	public String getScheme() {
		return schemeName;
	}

	public InputStream createInputStream() throws IOException {
		throw new UnsupportedOperationException();
	}

	public OutputStream createOutputStream() throws IOException {
		throw new UnsupportedOperationException();
	}

	public boolean exists() {
		return false;
	} 

	public int compareTo(URIScheme aScheme) {
		// Compares the other path to this one, so the order is the reverse of this.path.compareTo.
		return ((VFilesScheme)aScheme).path.compareTo(path);
	}

	public String getShortName() {
		return path.substring(8);
	}

	public String getFullPath() {
		return path;
	}

	public VFilesScheme() {}
	private VFilesScheme(String aPhysicalName) {
		path = aPhysicalName;
	}

}
