/*
 * A labelled item with an image that opens to a ping thing.
 */
package com.tibco.xml.dictionaryapi;

import org.eclipse.core.resources.IResource;

public interface IPingInfoProvider {
	
    IResource getResource();

    String getLabel();
	public Object getImage ();

	void doOpen();
    IPingThing getPingThingToOpen ();
}
