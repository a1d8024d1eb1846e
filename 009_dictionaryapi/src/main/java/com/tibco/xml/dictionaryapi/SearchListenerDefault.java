package com.tibco.xml.dictionaryapi;

import org.eclipse.core.resources.IResource;

/**
 *  An implementation of <code> ISearchListener </code> that allows the user to override only a subset of the methods
 */
public abstract class SearchListenerDefault implements ISearchListener {

	/**
	 * Override to be notified as each resource is searched
	 */
	public void doSearch(IResource resource) {
		
	}
	
}
