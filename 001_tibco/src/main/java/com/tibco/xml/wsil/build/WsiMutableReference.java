package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiReference;

/**
 * Represents the mutable portion of a WSIL inspection reference. 
 */
public interface WsiMutableReference extends WsiMutableItemWithAbstracts, WsiReference {
	public void setReferencedNamespace(String referencedNamespace);
	/**
	 * Location may be null and is then omitted, unlike referencedNamespace.
	 */
	public void setLocation(String location);
}
