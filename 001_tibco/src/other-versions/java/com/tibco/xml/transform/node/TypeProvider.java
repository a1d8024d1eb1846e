/*
 * Declares access to a type value held as an OptionalValue.
 */
package com.tibco.xml.transform.node;

public abstract interface TypeProvider {

	public abstract OptionalValue getTypeValue();

}
