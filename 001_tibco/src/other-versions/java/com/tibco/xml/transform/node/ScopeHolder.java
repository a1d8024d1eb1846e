/*
 * Declares an Item scope with an active flag and a way to deactivate it.
 */
package com.tibco.xml.transform.node;

public abstract interface ScopeHolder {

	public abstract boolean isActive();

	public abstract Item getScope();

	public abstract void deactivate();

}
