/*
 * Represents a "urn" name that can be linked to a physical URI through setPhysicalURI. Streams,
 * existence, interfaces and read-only state go to that URI. Without one, reads and writes return
 * null, exists is false and it is read-only. Equality and ordering use the urn string.
 */
package com.tibco.io.uri;

import com.tibco.ui.plugin.PluginRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class URIUrnScheme extends URISchemeAdapter {

	private String urn;
	private URI physicalURI = null;

	public static void registerPlugin(PluginRegistry aPluginRegistry) {
		aPluginRegistry.registerPlugin("URIScheme10", (new URIUrnScheme()).getClass(),
							 		 "URIUrnScheme", 65537);
	}
	
	public void registerSchemes(URIScheme.Manager aManager) {
		aManager.registerScheme("urn",null, this);
	}
	
	public URIScheme construct(String aScheme, String aBody) {
		return new URIUrnScheme(aBody);
	}
	
	/**
	 * Physical names are not mapped back to urns, so this returns null.
	 */
	public URIScheme construct(Object aPhysicalName) {
		return null;
	}
	
	public URIScheme construct(String aBody) {
		return new URIUrnScheme(aBody);
	}

	public String getScheme() {
		return "urn";
	}

	public String getUIName() {
		return urn;
	}

	public InputStream createInputStream() throws IOException {
		if( this.physicalURI != null )
			return physicalURI.getSchemeObject().createInputStream();
		return null;
	}

	public OutputStream createOutputStream() throws IOException {
		if( this.physicalURI != null )
			return physicalURI.getSchemeObject().createOutputStream();
		return null;
	}

	public boolean exists() {
		if( this.physicalURI != null )
			return physicalURI.exists();
		return false;
	}

	public boolean equals(URIScheme aScheme) {
		return urn.equals(((URIUrnScheme)aScheme).urn);
	}

	public int compareTo(URIScheme aScheme) {
		return urn.compareTo(((URIUrnScheme)aScheme).urn);
	}

	/**
	 * Returns the text after the last ':', e.g. "urn:a:b" gives "b"; a trailing ':' keeps the
	 * whole urn.
	 */
	public String getShortName() {
		String aStr = urn;
		int aPos = aStr.lastIndexOf(":");
		if (aPos >= 0 && aPos+1 < aStr.length()) 
			aStr = aStr.substring(aPos+1);
		return aStr;
	}

	public String getFullPath() {
		return urn;
	}

	public void setPhysicalURI( URI pUri ){		physicalURI = pUri;		}
	public URI getPhysicalURI(){		return physicalURI;		}

	
	public Object getInterface(Class interfaceClass) {
		if( this.physicalURI != null )
			return physicalURI.getInterface(interfaceClass);
		return null;
	}

	public boolean isReadOnly()
	{
		if( this.physicalURI != null )
			return physicalURI.isReadOnly(true);
		return true;
	}


	
	/**
	 * The no-argument instance has a null urn and serves for plugin registration and as the
	 * factory for construct.
	 */
	public URIUrnScheme() {urn = null;}
	public URIUrnScheme(String aPropertyName) {

		urn = aPropertyName;
	}
}
