/*
 * Declares access to a single ScopeHolder as this provider's action.
 */
package com.tibco.xml.transform.node;

public abstract interface ActionProvider {

	public abstract ScopeHolder getAction();

}
