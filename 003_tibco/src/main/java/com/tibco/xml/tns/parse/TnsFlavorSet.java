/*
 * Looks up the flavors interested in a given extension name.
 */
package com.tibco.xml.tns.parse;

import java.util.Iterator;

public interface TnsFlavorSet {
	public Iterator getInterestedFlavors(String extensionName);
}
