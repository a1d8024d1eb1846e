/*
 * Declares access to a mode held as a FlagHolder.
 */
package com.tibco.xml.transform.node;

public abstract interface ModeProvider {

	public abstract FlagHolder getMode();
}
