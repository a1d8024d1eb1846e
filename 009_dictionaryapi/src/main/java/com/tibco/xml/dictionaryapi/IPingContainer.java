/*
 * A tree node over a workspace resource, with label, image, children, parent and a containment
 * test; IPingMeta filters searches by it.
 */
package com.tibco.xml.dictionaryapi;

import org.eclipse.core.resources.IResource;

public interface IPingContainer extends IPingInfoProvider {
	
    IResource getResource();
    Object[] getDescentNodes();
    Object[] getImages();
    int getDescentNodeCount ();
    public Object getImage ();
    String getLabel();
    IPingContainer getParentContainer();
    
    boolean contains(IPingContainer container);

}
