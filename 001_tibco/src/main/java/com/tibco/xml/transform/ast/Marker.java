/*
 * Empty tag interface; implementing it adds no members or behaviour.
 */
package com.tibco.xml.transform.ast;

public interface Marker
{

	// empty

}
