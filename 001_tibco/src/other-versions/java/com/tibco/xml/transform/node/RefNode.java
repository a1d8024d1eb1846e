/*
 * Marks an Item as a reference node without adding members.
 */
package com.tibco.xml.transform.node;

public interface RefNode extends Item {
}
